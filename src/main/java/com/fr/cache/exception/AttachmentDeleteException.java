/*
 * Checked exception raised when an attachment's stored content cannot be deleted; it is built from
 * a message, a cause, or both.
 */
package com.fr.cache.exception;

/**
 * Exception when attachment delete
 */
public class AttachmentDeleteException extends Exception {
    public AttachmentDeleteException(Throwable throwable) {
        super(throwable);
    }

    public AttachmentDeleteException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public AttachmentDeleteException(String s) {
        super(s);
    }
}
