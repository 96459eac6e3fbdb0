package com.fr.json;

/**
 * Checked wrapper for org.json failures; the org.json exception is kept as the cause.
 */
public class JSONException extends Exception {

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
