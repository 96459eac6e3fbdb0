package com.fr.stable.bridge;

/**
 * Sends the files of an Aggregate out; the web layer supplies the implementation.
 */
public interface Transmitter {
}
