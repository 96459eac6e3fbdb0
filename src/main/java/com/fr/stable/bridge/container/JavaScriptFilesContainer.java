package com.fr.stable.bridge.container;

public class JavaScriptFilesContainer {

    public JavaScriptFilesContainer() {
    }

    public void close() {
    }

    public String[] getJavaScriptFiles(String key) {
        return null;
    }

    public void registerJavaScriptFiles(String key, String[] files) {
    }
}
