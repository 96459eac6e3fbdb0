package com.fr.base;

import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;

/**
 * The current environment and the logger of the server.
 */
public class FRContext {

    private static Env currentEnv = null;

    public static Env getCurrentEnv() {
        return currentEnv;
    }

    /**
     * Sets the environment, then tells every env-changed listener, so shared managers drop what
     * they read from the old one.
     */
    public static void setCurrentEnv(Env env) {
        // Set before the listeners fire, so any that read again see the new environment.
        currentEnv = env;
        GeneralContext.setEnvProvider(env);
        GeneralContext.fireEnvChangedListener();
    }

    public static FRLogger getLogger() {
        return FRLogger.getLogger();
    }
}
