package com.fr.stable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Properties;

/**
 * The product licence: the properties file product.lic in the env home, whose "sign" entry signs
 * the other entries. It counts only when that signature verifies.
 */
public class LicUtils {
    private static final String LIC_FILE_NAME = "product.lic";

    /**
     * The content of the product licence file, or null when there is none.
     */
    public static byte[] getBytes() {
        File file = new File(StableUtils.pathJoin(ProductConstants.getEnvHome(), LIC_FILE_NAME));
        if (!file.isFile()) {
            return null;
        }
        try {
            // An unreadable file counts as no licence.
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A temporary licence is a valid one with a deadline.
     */
    public static boolean isTempLic() {
        Properties lic = readLic(getBytes());
        // The deadline value is only tested for presence here, not compared with any date.
        return lic != null && verify(lic) && lic.getProperty("deadline") != null;
    }

    /**
     * The entries of a licence file; null for no bytes or bytes that are not a properties file.
     */
    public static Properties readLic(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        Properties lic = new Properties();
        try {
            // Read as UTF-8, not the ISO-8859-1 that Properties.load assumes for a stream.
            lic.load(new InputStreamReader(new ByteArrayInputStream(bytes), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
        return lic;
    }

    /**
     * Whether the "sign" entry of a licence signs its other entries. Checking needs the public half
     * of the maker's signing key, which this project does not hold, so no licence verifies here.
     */
    public static boolean verify(Properties lic) {
        return false;
    }
}
