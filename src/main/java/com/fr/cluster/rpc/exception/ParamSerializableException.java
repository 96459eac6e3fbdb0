/*
 * Checked exception carrying a message and its underlying cause.
 */
package com.fr.cluster.rpc.exception;

public class ParamSerializableException extends Exception {

    public ParamSerializableException(String message, Throwable cause) {
        super(message, cause);
    }
}
