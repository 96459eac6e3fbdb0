package com.fr.stable.script;

public class FunctionDef {

    public FunctionDef(String name, String description, String className) {
    }

    public FunctionDef() {
    }
}
