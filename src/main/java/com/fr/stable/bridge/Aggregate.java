package com.fr.stable.bridge;

/**
 * JavaScript files registered under one key to be sent out together, with the transmitter that
 * sends them.
 */
public class Aggregate {

    private String[] files;
    private Transmitter transmitter;

    public Aggregate(String[] files, Transmitter transmitter) {
        // Copied so the caller's later changes to its array do not reach this aggregate.
        this.files = files == null ? new String[0] : files.clone();
        this.transmitter = transmitter;
    }

    public Aggregate() {
        this(null, null);
    }

    public String[] getFiles() {
        // A copy, so callers cannot change the stored files.
        return files.clone();
    }

    public Transmitter getTransmitter() {
        return transmitter;
    }
}
