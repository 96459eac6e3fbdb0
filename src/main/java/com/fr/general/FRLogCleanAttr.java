package com.fr.general;

/**
 * Log cleanup setting held by the server configuration: how many days of log records are kept.
 */
public class FRLogCleanAttr {

    private static final int DEFAULT_CLEAN_RATE = 30;

    /**
     * 30 days until it is set otherwise.
     */
    private int frLogCleanRate = DEFAULT_CLEAN_RATE;

    public FRLogCleanAttr() {
    }

    /**
     * @return the number of days log records are kept
     */
    public int getFrLogCleanRate() {
        return frLogCleanRate;
    }

    public void setFrLogCleanRate(int frLogCleanRate) {
        this.frLogCleanRate = frLogCleanRate;
    }
}
