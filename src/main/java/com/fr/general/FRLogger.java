package com.fr.general;

public class FRLogger {

    public static FRLogger getLogger() {
        return null;
    }

    public void error(String msg) {
    }

    public void error(String msg, Throwable e) {
    }

    public void errorWithServerLevel(String msg, Throwable e) {
    }

    public void info(String msg) {
    }

    public void debug(String msg) {
    }
}
