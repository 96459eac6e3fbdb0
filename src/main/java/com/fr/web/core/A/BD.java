/*
 * Supplies attachment ids as random UUID strings, so each call yields a fresh 36-character id.
 */
package com.fr.web.core.A;

import com.fr.data.cache.AttachmentIDCreator;

import java.util.UUID;

/**
 * The "AttachmentIDCreator" the server module registers.
 */
public class BD implements AttachmentIDCreator {

    public BD() {
    }

    @Override
    public String createID() {
        return UUID.randomUUID().toString();
    }
}
