/*
 * Checked exception with a message and, optionally, the cause of the failure.
 */
package com.fr.cluster.rpc.exception;

public class SkeletonIsNullException extends Exception {

    public SkeletonIsNullException(String message) {
        super(message);
    }

    public SkeletonIsNullException(String message, Throwable cause) {
        super(message, cause);
    }
}
