package com.fr.base;

import com.fr.general.FRLogger;

public class FRContext {

    public static Env getCurrentEnv() {
        return null;
    }

    public static FRLogger getLogger() {
        return null;
    }
}
