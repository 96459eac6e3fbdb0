/*
 * Base for strategies that make a fresh attachment file before its content is stored.
 */
package com.fr.cache.factory;

import com.fr.cache.AttachmentFileBase;

/**
 * attachment file creator
 */
public abstract class AttachmentFileCreator {
    public abstract AttachmentFileBase createFile();
}
