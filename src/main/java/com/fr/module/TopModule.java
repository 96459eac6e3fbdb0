package com.fr.module;

public abstract class TopModule {

    public TopModule() {
    }

    public void start() {
    }

    public void stop() {
    }

    public String[] getLocaleFile() {
        return null;
    }
}
