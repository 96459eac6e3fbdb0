package com.fr.file.filetree;

public class FileNode {

    public boolean isDirectory() {
        return false;
    }

    public String getName() {
        return null;
    }
}
