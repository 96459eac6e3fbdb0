package com.fr.stable;

import java.io.File;

public class ProductConstants {

    /**
     * The folder for the product's own local files: the system property "fr.env.home", or the
     * folder ".fr" under user.home when it is not set. The folder is made if missing.
     */
    public static String getEnvHome() {
        String home = System.getProperty("fr.env.home");
        if (StringUtils.isBlank(home)) {
            home = new File(System.getProperty("user.home"), ".fr").getPath();
        }
        // The result of mkdirs is ignored, so a folder that cannot be made is still returned.
        StableUtils.mkdirs(new File(home));
        return home;
    }
}
