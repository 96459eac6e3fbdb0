package com.fr.cache;

import com.fr.cache.exception.AttachmentDeleteException;
import com.fr.cache.exception.AttachmentGetException;
import com.fr.general.FRLogger;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.json.JSONString;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Entry in an application-scoped map. The content of the attachment
 * is kept in an attachment file.
 */
public class Attachment implements Serializable, Cloneable, JSONString {
    private static final long serialVersionUID = -7473236027008758695L;

    /**
     * the parameter name of attachment's identify
     */
    public static final String ID = "attach_id";

    /**
     * the parameter name of attachment's type
     */
    public static final String TYPE = "attach_type";

    /**
     * the parameter name of attachment's name
     */
    public static final String NAME = "filename";

    private String id; // attachment id
    private String type; // attachment type
    private String filename; // attachment filename
    private int width;
    private int height;
    private AttachmentFileBase attachmentFile;


    /**
     * Width and height matter only for pictures; the shorter constructor sets both to zero.
     */
    public Attachment(String id, String type, String filename, AttachmentFileBase attachmentFile, int width, int height) {
        this.id = id;
        this.type = type;
        this.filename = filename;
        this.width = width;
        this.height = height;
        this.attachmentFile = attachmentFile;
    }

    public Attachment(String id, String type, String filename, AttachmentFileBase attachmentFile) {
        this(id, type, filename, attachmentFile, 0, 0);
    }

    /**
     * Return the identifier of the attachment.
     *
     * @return the identifier
     */
    public String getID() {
        return id;
    }

    /**
     * Return the type of the attachment.
     *
     * @return the type of the attachment
     */
    public String getType() {
        return type;
    }


    /**
     * <p>Return the width if the attachment is a picture</p>
     *
     * @return the width if the attachment is a picture
     */
    public int getWidth() {
        return width;
    }


    /**
     * <p>Return the height if the attachment is a picture</p>
     *
     * @return the height if the attachment is a picture
     */
    public int getHeight() {
        return height;
    }

    /**
     * Return the file name of attachment.
     *
     * @return file name of the attachment.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Set the file name, so we can configure the file name
     *
     * @param filename The name of attachment.
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Return the value of the attachment.
     *
     * @return byte[] The value of the attachment.
     */
    public byte[] getBytes() {
        // Read failures surface unchecked, so callers get no checked exception to handle.
        try {
            return attachmentFile.getFile();
        } catch (AttachmentGetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Remove the file of this attachment.
     */
    public void remove() {
        //file delete failure is acceptable
        try {
            // A failed delete is only logged; the attachment object stays usable but its file may
            // remain on disk.
            attachmentFile.removeFile();
        } catch (AttachmentDeleteException e) {
            FRLogger.getLogger().error("file delete failed,fileName is " + attachmentFile.getReprosity() + File.separator + attachmentFile.getFileName());
        }
    }

    /**
     * Return the attachment in the form of input stream.
     * This does not release the file in disk; call
     * remove() to do so.
     */
    public InputStream getInputStream() {
        // The caller owns the returned stream and must close it; closing it does not delete the
        // file.
        try {
            return attachmentFile.getInput();
        } catch (AttachmentGetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Return the attachment in the form of JSONObject.
     */
    public JSONObject toConfig() {
        try {
            // Only type, id and filename go into the config; width, height and the file are left
            // out.
            return new JSONObject().put(TYPE, getType()).put(ID, getID()).put(NAME, getFilename());
        } catch (JSONException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Return the string of the json config.
     */
    public String toJSONString() {
        return toConfig().toString();
    }
}
