/*
 * Creates an attachment file with the current strategy's creator and fills it from the given
 * stream. A store failure becomes an unchecked RuntimeException, and the stream is not closed
 * here.
 */
package com.fr.cache.factory;

import com.fr.cache.AttachmentFileBase;
import com.fr.cache.exception.AttachmentStoreException;

import java.io.InputStream;

public class AttachmentFileFactory {
    public static AttachmentFileBase createFile(InputStream inputStream) {
        AttachmentFileCreator creator = AttachmentFileCreatorStrategy.getInstance().getCreator();

        AttachmentFileBase attachmentFile = creator.createFile();
        try {
            attachmentFile.storeFile(inputStream);
        } catch (AttachmentStoreException e) {
            throw new RuntimeException(e);
        }
        return attachmentFile;
    }
}
