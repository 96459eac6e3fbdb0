package com.fr.stable.bridge.container;

public class StyleFileContainer {

    public StyleFileContainer() {
    }

    public void close() {
    }

    public String[] getStyleFiles(String key) {
        return null;
    }

    public void registerStyleFiles(String key, String[] files) {
    }
}
