/*
 * Makes disk attachment files with unique names inside one cache directory. That directory is
 * created lazily under the cache provider's directory and is shared by every file this creator
 * makes.
 */
package com.fr.cache.factory;

import com.fr.cache.AttachmentFileBase;
import com.fr.cache.DiskAttachmentFile;
import com.fr.general.ManagerFactory;
import com.fr.stable.StableUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

/**
 * attachment file creator
 */
public class DiskAttachmentFileCreator extends AttachmentFileCreator {
    private File cacheDirectory;
    private String prefix = "MapCache";
    private final AtomicLong count = new AtomicLong();

    @Override
    public AttachmentFileBase createFile() {
        makeSureCacheDirectoryExist();
        // Names look like "MapCache1700000000000_42"; the counter keeps calls in the same
        // millisecond apart.
        return new DiskAttachmentFile(cacheDirectory.getAbsolutePath(), prefix + System.currentTimeMillis() + "_" + count.incrementAndGet());
    }

    private void makeSureCacheDirectoryExist() {
        // The directory is recreated if it has been removed. The check is repeated inside the lock
        // so that concurrent callers create only one directory.
        if (cacheDirectory == null || !cacheDirectory.exists()) {
            synchronized (this) {
                if (cacheDirectory == null || !cacheDirectory.exists()) {
                    cacheDirectory = new File(ManagerFactory.getCacheProvider().getCacheDirectory(), "DATA_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000));
                    int i = 0;
                    // Names follow DATA_<millis>_<0..999>. On a clash, the loop draws a new name
                    // with the attempt counter appended, so a random 417 on attempt 0 gives
                    // DATA_<millis>_4170.
                    while (cacheDirectory.exists()) {
                        cacheDirectory = new File(ManagerFactory.getCacheProvider().getCacheDirectory(), "DATA_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + i);
                        //一定会有文件夹被创建出来的的
                        i++;
                    }
                    StableUtils.mkdirs(cacheDirectory);
                    cacheDirectory.deleteOnExit();
                }
            }
        }
    }

}
