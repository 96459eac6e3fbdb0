package com.fr.stable.bridge.container;

/**
 * CSS files per key, in order, without repeats.
 */
public class StyleFileContainer {

    private FilesContainer files = new FilesContainer();

    public StyleFileContainer() {
    }

    /**
     * Drops every registered file.
     */
    public void close() {
        files.clear();
    }

    public String[] getStyleFiles(String key) {
        // A new array each call; an unknown key gives an empty array, never null.
        return files.get(key);
    }

    public void registerStyleFiles(String key, String[] styleFiles) {
        files.register(key, styleFiles);
    }
}
