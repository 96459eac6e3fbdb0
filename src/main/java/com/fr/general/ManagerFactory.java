package com.fr.general;

import java.io.File;

public class ManagerFactory {

    public static ManagerFactory.CacheProvider getCacheProvider() {
        return null;
    }

    public static interface CacheProvider {

        File getCacheDirectory();
    }
}
