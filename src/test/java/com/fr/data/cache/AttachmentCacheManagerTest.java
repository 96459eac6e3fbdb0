/*
 * Checks how attachments are cached on disk and looked up by ID. Byte and image attachments are
 * written at once into a cache folder, while stream attachments wrap a source file and are copied
 * only on first lookup. setUp points the cache folder at a new temp folder through a system
 * property and installs a new file creator so that setting is read. setUp and tearDown also clear
 * all attachments and the registered ID creator, since both are shared static state.
 */
package com.fr.data.cache;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.cache.DiskAttachmentFile;
import com.fr.cache.factory.AttachmentFileCreatorStrategy;
import com.fr.cache.factory.DiskAttachmentFileCreator;
import com.fr.general.IOUtils;
import com.fr.general.ManagerFactory;
import com.fr.json.JSONObject;
import com.fr.stable.bridge.StableFactory;
import com.fr.web.AttachmentHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import static org.junit.Assert.*;

public class AttachmentCacheManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File cacheDir;

    @Before
    public void setUp() throws Exception {
        AttachmentSource.removeAllAttach();
        cacheDir = tmp.newFolder("cache");
        System.setProperty(ManagerFactory.CACHE_DIRECTORY_PROPERTY, cacheDir.getPath());
        // a fresh creator reads the cache folder setting again
        AttachmentFileCreatorStrategy.getInstance().setCreator(new DiskAttachmentFileCreator());
        // No ID creator is registered, so tests start from the default ID scheme.
        StableFactory.registerMarkedObject("AttachmentIDCreator", null);
    }

    @After
    public void tearDown() {
        AttachmentSource.removeAllAttach();
        AttachmentFileCreatorStrategy.getInstance().setCreator(null);
        System.clearProperty(ManagerFactory.CACHE_DIRECTORY_PROPERTY);
        StableFactory.registerMarkedObject("AttachmentIDCreator", null);
    }

    @Test
    public void addedAttachmentsAreCachedAndFoundById() throws Exception {
        final int[] n = {0};
        // The registered creator hands out id1, id2 and so on, one per attachment.
        StableFactory.registerMarkedObject("AttachmentIDCreator", (AttachmentIDCreator) () -> "id" + (++n[0]));
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xFF0000);
        // The image is stored as PNG. One file appears in the cache, and its bytes decode back to
        // a 3 by 2 image with the pixel at (1, 1) unchanged in its RGB bits.
        Attachment added = AttachmentHelper.addAttachment(image);
        assertEquals("id1", added.getID());
        assertSame(added, AttachmentSource.getAttachment("id1"));
        assertEquals(1, cacheFiles().length);
        BufferedImage read = ImageIO.read(new ByteArrayInputStream(added.getBytes()));
        assertEquals(3, read.getWidth());
        assertEquals(0xFF0000, read.getRGB(1, 1) & 0xFFFFFF);
        assertEquals(3, added.getWidth());
        assertEquals(2, added.getHeight());
        JSONObject config = new JSONObject(added.toJSONString());
        assertEquals("id1", config.getString(Attachment.ID));
        assertEquals("png", config.getString(Attachment.TYPE));

        Attachment text = AttachmentCacheManager.addAttachment("txt", "a.txt", "hello".getBytes("UTF-8"), 0, 0);
        assertEquals("id2", text.getID());
        try (InputStream in = AttachmentSource.getAttachment("id2").getInputStream()) {
            assertEquals("hello", IOUtils.inputStream2String(in, "UTF-8"));
        }
        assertEquals("a.txt", text.toConfig().getString(Attachment.NAME));

        // without a registered creator every attachment still gets its own id
        StableFactory.registerMarkedObject("AttachmentIDCreator", null);
        String id3 = AttachmentCacheManager.addAttachment("txt", "b.txt", new byte[]{1}, 0, 0).getID();
        String id4 = AttachmentCacheManager.addAttachment("txt", "c.txt", new byte[]{2}, 0, 0).getID();
        assertNotNull(id3);
        assertNotEquals(id3, id4);
        assertArrayEquals(new byte[]{2}, AttachmentSource.getAttachment(id4).getBytes());
        assertNull(AttachmentSource.getAttachment("missing"));
        assertNull(AttachmentSource.getAttachment(null));
    }

    @Test
    public void delegateIsCopiedOnceAndNamedBySniffedType() throws Exception {
        byte[] png = pngBytes();
        File source = tmp.newFile("source");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(png);
        }
        DiskAttachmentFile sourceFile = new DiskAttachmentFile(source.getParent(), source.getName());
        // Stream attachments only keep the source file; the first is given width 4 and height 5.
        String download = AttachmentCacheManager.addAttachmentViaStream("image", "Download", sourceFile, 4, 5).getID();
        String named = AttachmentCacheManager.addAttachmentViaStream("other", "x.bin", sourceFile, 0, 0).getID();
        // nothing is copied before the first request
        assertEquals(0, cacheFiles().length);
        assertNotNull(AttachmentSource.getDelegateAttachment(download));

        // The first lookup copies the source into the cache and drops the delegate; the copy is
        // expected to be named Download.png, an extension matching the PNG bytes.
        Attachment copy = AttachmentSource.getAttachment(download);
        assertEquals("Download.png", copy.getFilename());
        assertEquals(4, copy.getWidth());
        assertArrayEquals(png, copy.getBytes());
        assertEquals(1, cacheFiles().length);
        assertNull(AttachmentSource.getDelegateAttachment(download));
        // A second lookup returns the same object and writes no further file, and the source file
        // is left in place.
        assertSame(copy, AttachmentSource.getAttachment(download));
        assertEquals(1, cacheFiles().length);
        assertTrue(source.exists());

        // The other attachment keeps the given name x.bin, and its first lookup adds the second
        // cache file.
        assertEquals("x.bin", AttachmentSource.getAttachment(named).getFilename());
        assertEquals(2, cacheFiles().length);
    }

    @Test
    public void removeDeletesFilesAndRemoveAllCountsBothMaps() throws Exception {
        String a = AttachmentCacheManager.addAttachment("txt", "a.txt", new byte[]{1}, 0, 0).getID();
        AttachmentCacheManager.addAttachment("txt", "b.txt", new byte[]{2}, 0, 0);
        File source = tmp.newFile("source.txt");
        // The stream attachment adds no file yet, so the folder holds only the two byte
        // attachments.
        AttachmentCacheManager.addAttachmentViaStream("txt", "c.txt", new DiskAttachmentFile(source.getParent(), source.getName()), 0, 0);
        assertEquals(2, cacheFiles().length);

        // Removing an attachment also deletes its cache file; removing an unknown ID does nothing.
        AttachmentSource.removeAttachment(a);
        assertNull(AttachmentSource.getAttachment(a));
        assertEquals(1, cacheFiles().length);
        AttachmentSource.removeAttachment("missing");

        // The count 2 is b, still cached, plus c, still only a delegate; a second call finds
        // nothing left.
        assertEquals(2, AttachmentSource.removeAllAttach());
        assertEquals(0, cacheFiles().length);
        assertEquals(0, AttachmentSource.removeAllAttach());
    }

    @Test
    public void cacheFolderDefaultsUnderTempFolder() {
        System.clearProperty(ManagerFactory.CACHE_DIRECTORY_PROPERTY);
        File dir = ManagerFactory.getCacheProvider().getCacheDirectory();
        // With the property cleared, the cache folder is a direct child of java.io.tmpdir.
        assertEquals(new File(System.getProperty("java.io.tmpdir")).getAbsoluteFile(), dir.getParentFile().getAbsoluteFile());
    }

    private File[] cacheFiles() {
        // Cached files sit in a single subfolder of the cache folder; no subfolder yet means no
        // files.
        File[] dirs = cacheDir.listFiles();
        if (dirs == null || dirs.length == 0) {
            return new File[0];
        }
        assertEquals(Arrays.toString(dirs), 1, dirs.length);
        return dirs[0].listFiles();
    }

    private static byte[] pngBytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
