package com.fr.data.cache;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentFileBase;
import com.fr.cache.AttachmentSource;
import com.fr.cache.factory.AttachmentFileFactory;
import com.fr.stable.bridge.StableFactory;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * Adds attachments to AttachmentSource.
 */
public class AttachmentCacheManager {

    /**
     * Stores the data in a new attachment file at once.
     */
    public static Attachment addAttachment(String extension, String source, byte[] data, int width, int height) {
        AttachmentFileBase file = AttachmentFileFactory.createFile(new ByteArrayInputStream(data));
        Attachment attachment = new Attachment(createID(), extension, source, file, width, height);
        // Stored under the new id, which the caller reads back from the returned attachment.
        AttachmentSource.putAttachment(attachment.getID(), attachment);
        return attachment;
    }

    /**
     * The given file is kept as a delegate: AttachmentSource copies it into a cache file when the id is
     * first asked for.
     */
    public static Attachment addAttachmentViaStream(String extensionName, String attachmentName, AttachmentFileBase attachment, int width, int height) {
        Attachment delegate = new Attachment(createID(), extensionName, attachmentName, attachment, width, height);
        // Registered as a delegate, not copied here. The given file must stay readable until the
        // id is first asked for.
        AttachmentSource.putDelegateAttachment(delegate.getID(), delegate);
        return delegate;
    }

    private static String createID() {
        // Without a registered creator, a random UUID becomes the id.
        AttachmentIDCreator creator = StableFactory.getMarkedObject("AttachmentIDCreator", AttachmentIDCreator.class);
        return creator == null ? UUID.randomUUID().toString() : creator.createID();
    }
}
