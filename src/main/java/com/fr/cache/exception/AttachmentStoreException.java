/*
 * Checked exception for failures writing attachment content to storage, carrying a message, a
 * wrapped cause, or both.
 */
package com.fr.cache.exception;

/**
 * attachment store exception
 */
public class AttachmentStoreException extends Exception {
    public AttachmentStoreException(Throwable throwable) {
        super(throwable);
    }

    public AttachmentStoreException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public AttachmentStoreException(String s) {
        super(s);
    }
}
