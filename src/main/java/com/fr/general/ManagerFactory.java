package com.fr.general;

import java.io.File;

/**
 * Gives the managers that several modules share; for now the provider of the attachment cache folder.
 */
public class ManagerFactory {

    /**
     * System property naming the folder under which attachment files are cached.
     */
    public static final String CACHE_DIRECTORY_PROPERTY = "fr.cache.directory";

    private static final String DEFAULT_CACHE_FOLDER = "attach_cache";

    private static final CacheProvider CACHE_PROVIDER = new CacheProvider() {

        @Override
        public File getCacheDirectory() {
            // Read on every call, so a changed setting applies to the next cache folder made.
            String dir = System.getProperty(CACHE_DIRECTORY_PROPERTY);
            // A blank value counts as unset; the default is attach_cache inside java.io.tmpdir.
            // The folder is only named here, not made.
            if (dir == null || dir.trim().length() == 0) {
                return new File(System.getProperty("java.io.tmpdir"), DEFAULT_CACHE_FOLDER);
            }
            // A relative path resolves against the working directory.
            return new File(dir);
        }
    };

    public static ManagerFactory.CacheProvider getCacheProvider() {
        return CACHE_PROVIDER;
    }

    public static interface CacheProvider {

        File getCacheDirectory();
    }
}
