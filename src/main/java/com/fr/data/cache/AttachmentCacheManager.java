package com.fr.data.cache;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentFileBase;

public class AttachmentCacheManager {

    public static Attachment addAttachment(String extension, String source, byte[] data, int width, int height) {
        return null;
    }

    public static Attachment addAttachmentViaStream(String extensionName, String attachmentName, AttachmentFileBase attachment, int width, int height) {
        return null;
    }
}
