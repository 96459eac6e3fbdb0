package com.fr.general;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The project's logger, writing through java.util.logging under the name "com.fr".
 */
public class FRLogger {

    /**
     * One instance for the whole program; all callers share the "com.fr" logger.
     */
    private static final FRLogger INSTANCE = new FRLogger();

    /**
     * Level and handlers come from the java.util.logging setup of "com.fr" and its parents.
     */
    private final Logger logger = Logger.getLogger("com.fr");

    private FRLogger() {
    }

    public static FRLogger getLogger() {
        return INSTANCE;
    }

    public void error(String msg) {
        logger.log(Level.SEVERE, msg);
    }

    public void error(String msg, Throwable e) {
        logger.log(Level.SEVERE, msg, e);
    }

    /**
     * An error of the server itself (not of one report): logged with its stack trace whatever the
     * level settings of report errors are.
     */
    public void errorWithServerLevel(String msg, Throwable e) {
        logger.log(Level.SEVERE, msg, e);
    }

    public void info(String msg) {
        logger.log(Level.INFO, msg);
    }

    public void debug(String msg) {
        // FINE is below the default INFO level, so these messages are dropped unless the level is
        // lowered.
        logger.log(Level.FINE, msg);
    }
}
