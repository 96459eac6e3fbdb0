package com.fr.stable.bridge.container;

/**
 * JavaScript files per key, in order, without repeats.
 */
public class JavaScriptFilesContainer {

    private FilesContainer files = new FilesContainer();

    public JavaScriptFilesContainer() {
    }

    /**
     * Drops every registered file.
     */
    public void close() {
        files.clear();
    }

    public String[] getJavaScriptFiles(String key) {
        // A new array each call; an unknown key gives an empty array, never null.
        return files.get(key);
    }

    public void registerJavaScriptFiles(String key, String[] jsFiles) {
        files.register(key, jsFiles);
    }
}
