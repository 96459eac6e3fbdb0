/*
 * Abstract store for one attachment's content, addressed by a repository and a file name that are
 * fixed at construction. Subclasses implement writing, reading as bytes or as a stream, existence
 * checks and deletion, and report failure through checked exceptions.
 */
package com.fr.cache;

import com.fr.cache.exception.AttachmentDeleteException;
import com.fr.cache.exception.AttachmentGetException;
import com.fr.cache.exception.AttachmentStoreException;

import java.io.InputStream;

/**
 * attachment file
 */
public abstract class AttachmentFileBase {
    /**
     * Subclasses read both fields directly to locate the stored content.
     */
    protected String reprosity;			//storage resposity,usually a file directory
    protected String fileName;			//storage file name

    public AttachmentFileBase(String reprosity, String fileName) {
        this.reprosity = reprosity;
        this.fileName = fileName;
    }

    public abstract void storeFile(InputStream input) throws AttachmentStoreException;

    public abstract byte[] getFile() throws AttachmentGetException;

    public abstract void removeFile() throws AttachmentDeleteException;

    public abstract boolean exist();

    public abstract InputStream getInput() throws AttachmentGetException;

    public String getReprosity() {
        return reprosity;
    }

    public String getFileName() {
        return fileName;
    }
}
