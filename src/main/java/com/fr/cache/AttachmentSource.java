package com.fr.cache;

import com.fr.cache.factory.AttachmentFileFactory;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds all attachments of currently opened reports/templates.
 */
public class AttachmentSource {
    // attachment id -> attachment
    private static Map<String, Attachment> attachmentMap = new ConcurrentHashMap<String, Attachment>();


    /**
     * 代理的附件Map，首次获取时把数据存入新的附件文件并移入attachmentMap
     */
    private static Map delegateAttachMap = Collections.synchronizedMap(new HashMap());

    public static void putAttachment(String attachId, Attachment attachment) {
        attachmentMap.put(attachId, attachment);
    }

    /**
     * Remove and closes all attachments managed by the reports.
     *
     * @return the number of removed attachments.
     */
    public static int removeAllAttach() {
        // Counts entries in both maps before clearing; delegate entries are dropped without
        // deleting their files.
        int number = attachmentMap.size() + delegateAttachMap.size();
        for (Attachment attachment : attachmentMap.values()) {
            attachment.remove();
        }
        attachmentMap.clear();
        delegateAttachMap.clear();
        return number;
    }

    public static synchronized Attachment getAttachment(String id) {
        if (id == null) {
            return null;
        }
        Attachment attach = attachmentMap.get(id);
        if (attach == null) {
            // A delegate entry is copied once into a new attachment file and then served from
            // attachmentMap; the method is synchronized so two requests never both copy it.
            attach = (Attachment) delegateAttachMap.get(id);
            if (attach == null) {
                return null;
            }
            byte[] bytes = attach.getBytes();
            String filename = attach.getFilename();
            //如果没有后缀名称，根据二进制判断文件类型，jquery内部附件的filename有这个场景:filename=='Download'
            if ((ComparatorUtils.equals(filename, "Download") || filename.indexOf(".") == -1) && bytes != null) {
                filename += StableUtils.getFileTypeFromBytes(bytes);
            }
            // The bytes are stored in a fresh file, so the delegate's own file is not reused.
            AttachmentFileBase attachmentFile = AttachmentFileFactory.createFile(new ByteArrayInputStream(bytes));
            attach = new Attachment(attach.getID(), attach.getType(), filename, attachmentFile, attach.getWidth(), attach.getHeight());
            //将添加到attachMap中，同id的attach就不需要再从代理中拿了
            putAttachment(attach.getID(), attach);
            //拿到之后从delegateAttachMap中移除
            removeDelegateAttachment(attach.getID());
        }
        return attach;
    }

    /**
     * Remove an attachment from the list.
     */
    public static void removeAttachment(String id) {
        // Removal also deletes the file; a missing id is a no-op.
        Attachment att = attachmentMap.remove(id);
        if (att != null) {
            att.remove();
        }
    }

    public static void putDelegateAttachment(String attachId, Attachment attachment) {
        // The delegate map is synchronized, as attachmentMap is concurrent.
        delegateAttachMap.put(attachId, attachment);
    }

    public static Attachment getDelegateAttachment(String id) {
        return (Attachment) delegateAttachMap.get(id);
    }

    public static void removeDelegateAttachment(String id) {
        delegateAttachMap.remove(id);
    }
}
