package com.fr.plugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public class PluginManagerHelper {

    public static void checkLic(Plugin plugin, InputStream licStream) throws Exception {
    }

    public static void fileEncrypt(File file) {
    }

    public static ByteArrayInputStream XMLLileDecrypt(File file) throws Exception {
        return null;
    }
}
