/*
 * Single shared holder that chooses which creator makes attachment files. A creator set through
 * setCreator takes precedence; otherwise it returns the disk-based creator built together with the
 * instance.
 */
package com.fr.cache.factory;

/**
 * strategy to create attachment file, default as disk, can be replaced through setCreator
 */
public class AttachmentFileCreatorStrategy {
    private static AttachmentFileCreatorStrategy ourInstance = new AttachmentFileCreatorStrategy();

    public static AttachmentFileCreatorStrategy getInstance() {
        return ourInstance;
    }

    private AttachmentFileCreatorStrategy() {
    }

    private AttachmentFileCreator defaultCreator = new DiskAttachmentFileCreator();

    private AttachmentFileCreator creator = null;

    public void setCreator(AttachmentFileCreator creator) {
        this.creator = creator;
    }

    public AttachmentFileCreator getCreator() {
        // Setting null restores the disk default.
        if (creator != null) {
            return creator;
        }
        return defaultCreator;
    }
}
