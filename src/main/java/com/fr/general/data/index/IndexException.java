/*
 * Checked exception that keeps both a message and its cause.
 */
package com.fr.general.data.index;

public class IndexException extends Exception {

    public IndexException(String message, Throwable cause) {
        super(message, cause);
    }
}
