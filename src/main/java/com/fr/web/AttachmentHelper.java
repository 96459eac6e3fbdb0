/*
 * Turns any AWT image into PNG bytes and registers them in the attachment cache, with the width
 * and height of the image as drawn; an image that is not already a BufferedImage is first painted
 * onto a new ARGB buffer.
 */
package com.fr.web;

import com.fr.cache.Attachment;
import com.fr.data.cache.AttachmentCacheManager;

import javax.imageio.ImageIO;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AttachmentHelper {

    /**
     * Caches the image as a PNG attachment of the image's size.
     */
    public static Attachment addAttachment(Image image) {
        BufferedImage buffered = toBufferedImage(image);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // ImageIO signals a failed write as a checked IOException, which is rethrown unchecked
            // so callers need no throws clause.
            ImageIO.write(buffered, "png", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return AttachmentCacheManager.addAttachment("png", null, out.toByteArray(), buffered.getWidth(), buffered.getHeight());
    }

    private static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        // Needs a loaded image: getWidth(null) is -1 for one still loading, and a non-positive
        // size makes this constructor throw.
        BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics g = buffered.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return buffered;
    }
}
