package com.fr.stable.script;

/**
 * A formula function a plugin adds: its name, a description and the class that computes it.
 */
public class FunctionDef {
    private String name;
    private String description;
    private String className;

    /**
     * All values are stored as given, and none is checked for null.
     */
    public FunctionDef(String name, String description, String className) {
        this.name = name;
        this.description = description;
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public String toString() {
        return name;
    }
}
