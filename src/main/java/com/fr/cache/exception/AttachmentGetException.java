/*
 * Checked exception for failures reading stored attachment content, built from a description, a
 * cause, or both.
 */
package com.fr.cache.exception;

/**
 * exception when get attachment
 */
public class AttachmentGetException extends Exception {
    public AttachmentGetException(String decs, Throwable e) {
        super(decs, e);
    }

    public AttachmentGetException(Throwable e) {
        super(e);
    }

    public AttachmentGetException(String desc) {
        super(desc);
    }
}
