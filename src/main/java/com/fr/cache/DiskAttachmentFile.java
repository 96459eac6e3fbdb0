/*
 * Keeps attachment content as a plain file named fileName inside the reprosity directory, and each
 * operation rebuilds the same File from those two fields. storeFile writes the content once,
 * getFile or getInput read it back, removeFile deletes it, and exist reports whether it is still
 * there.
 */
package com.fr.cache;

import com.fr.cache.exception.AttachmentDeleteException;
import com.fr.cache.exception.AttachmentGetException;
import com.fr.cache.exception.AttachmentStoreException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * attachment file in the disk, store in fixed directory
 */
public class DiskAttachmentFile extends AttachmentFileBase {

    public DiskAttachmentFile(String reprosity, String fileName) {
        super(reprosity, fileName);
    }

    @Override
    public void storeFile(InputStream input) throws AttachmentStoreException {
        FileOutputStream output = null;
        try {
            // Opening the output creates or truncates the file, and a missing directory is raised
            // as AttachmentStoreException before any input is read.
            output = new FileOutputStream(new File(reprosity, fileName));
        } catch (FileNotFoundException e) {
            throw new AttachmentStoreException(e);
        }
        byte[] data = new byte[1024 * 1024]; // = 1M
        int count;
        try {
            // Copies in chunks of up to 1 MiB until read reports no more bytes; the input stream
            // stays open for the caller.
            while ((count = input.read(data)) > 0) {
                output.write(data, 0, count);
            }
        } catch (IOException e) {
            throw new AttachmentStoreException(e);
        } finally {
            // The output is closed even when copying fails, and a failure on close is swallowed so
            // it cannot replace the original exception.
            try {
                output.close();
            } catch (IOException e) {
                //ignore
            }
        }
    }

    @Override
    public byte[] getFile() throws AttachmentGetException {
        InputStream input = null;
        try {
            // A missing file or read error becomes AttachmentGetException, and the stream is
            // closed in finally.
            input = new FileInputStream(new File(reprosity, fileName));
            byte[] data = new byte[input.available()];
            input.read(data);
            return data;
        } catch (IOException e) {
            throw new AttachmentGetException(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {

                }
            }
        }
    }

    @Override
    public void removeFile() throws AttachmentDeleteException {
        // File.delete returns false instead of throwing, so any false result, including a file
        // that is already gone, becomes an exception here.
        boolean removed = new File(reprosity, fileName).delete();
        if (!removed) {
            throw new AttachmentDeleteException("attachment delete exception");
        }
    }

    @Override
    public boolean exist() {
        return new File(reprosity, fileName).exists();
    }

    @Override
    public InputStream getInput() throws AttachmentGetException {
        InputStream inputStream = null;
        try {
            // The returned stream is open and belongs to the caller, who must close it.
            inputStream = new FileInputStream(new File(reprosity, fileName));
        } catch (FileNotFoundException e) {
            throw new AttachmentGetException(e);
        }
        return inputStream;
    }
}
