package com.fr.data.cache;

/**
 * Gives ids to new attachments; the one in use is registered in StableFactory as "AttachmentIDCreator".
 */
public interface AttachmentIDCreator {

    /**
     * Attachments are stored by this id, so each call must give one not yet in use.
     */
    String createID();
}
