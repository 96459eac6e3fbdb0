package com.fr.web;

import com.fr.cache.Attachment;
import java.awt.Image;

public class AttachmentHelper {

    public static Attachment addAttachment(Image image) {
        return null;
    }
}
