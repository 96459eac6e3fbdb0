package com.fr.file.filetree;

/**
 * A file or folder of an environment, named by its path relative to the environment's root.
 */
public class FileNode {

    private String envPath;
    private boolean directory;

    public FileNode(String envPath, boolean directory) {
        this.envPath = envPath;
        this.directory = directory;
    }

    public boolean isDirectory() {
        return directory;
    }

    public String getEnvPath() {
        return envPath;
    }

    /**
     * The last part of the path.
     */
    public String getName() {
        // Backslashes count as separators too, so "a\b\c.cpt" gives "c.cpt".
        String path = envPath.replace('\\', '/');
        // A path without a separator is returned whole; a trailing separator gives "". envPath
        // must not be null here.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String toString() {
        return envPath;
    }
}
