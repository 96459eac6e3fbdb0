package com.fr.plugin;

import com.fr.base.Env;
import com.fr.stable.StableUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Properties;

/**
 * Reads plugin licences into the licence manager, and keeps plugin files (the trial schedule, an
 * encrypted plugin.xml) in a simple reversible encoding: a marker, then the bytes xor-ed with a
 * fixed mask.
 */
public class PluginManagerHelper {
    private static final byte[] MARK = {'P', 'E', 'N', 'C'};
    /**
     * The mask repeats over the data: byte i is xor-ed with MASK[i % 13], so byte 13 uses MASK[0]
     * again.
     */
    private static final byte[] MASK = "plugin-config".getBytes();

    /**
     * Reads a plugin's .lic and checks it. Without a .lic a free plugin stays free; a paid one
     * (registered through Authorize) is checked with the licence it has, so it goes to trial.
     */
    public static void checkLic(Plugin plugin, InputStream licStream) throws Exception {
        PluginLicenseManager manager = PluginLicenseManager.getInstance();
        PluginLicense license;
        if (licStream != null) {
            Properties lic = new Properties();
            try {
                // Read as UTF-8, not as the ISO-8859-1 that Properties uses for a bare byte
                // stream.
                lic.load(new InputStreamReader(licStream, "UTF-8"));
            } finally {
                // Closed here even when loading fails.
                licStream.close();
            }
            license = new PluginLicense(plugin.getId(), lic);
            // Stored before the check and replacing any licence held for this ID, so the object
            // that is checked is the one the manager keeps.
            manager.licenseMap.put(plugin.getId(), license);
        } else if (!manager.isFree(plugin)) {
            license = manager.getPluginLicenseByID(plugin.getId());
        } else {
            return;
        }
        manager.checkLic(plugin, license);
    }

    /**
     * Checks, with the plugin's .lic in env, each licence the manager holds that has not been
     * checked yet: those of paid classes registered while the plugins started.
     */
    public static void readPluginLicenses(Env env) throws Exception {
        PluginLoader loader = PluginLoader.getLoader();
        for (PluginLicense license : PluginLicenseManager.getInstance().getPluginLicenses()) {
            Plugin plugin = loader.findPlugin(license.getPluginID());
            // Licences already available or in trial are skipped, and so are licences of plugins
            // not found, so calling this again only checks the rest.
            if (plugin != null && !license.isTrial() && !license.isAvailable()) {
                checkLic(plugin, env.readBean(plugin.getId() + ".lic", StableUtils.pathJoin("plugins", plugin.getNodeName())));
            }
        }
    }

    public static void fileEncrypt(File file) throws IOException {
        byte[] bytes = readAll(new FileInputStream(file));
        // An encoded file is left as it is, so encrypting twice never encodes twice.
        if (isEncoded(bytes)) {
            return;
        }
        // The file was read in full and closed above, so opening it here, which truncates it,
        // loses nothing.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(MARK);
            out.write(xor(bytes));
        } finally {
            out.close();
        }
    }

    public static ByteArrayInputStream XMLLileDecrypt(File file) throws Exception {
        return new ByteArrayInputStream(decode(readAll(new FileInputStream(file))));
    }

    /**
     * The plain bytes of an encoded file; bytes without the marker are plain already.
     */
    static byte[] decode(byte[] bytes) {
        if (!isEncoded(bytes)) {
            return bytes;
        }
        // Example: a 10-byte encoded file loses its 4-byte marker and gives 6 bytes, xor-ed back
        // with the mask from index 0.
        return xor(Arrays.copyOfRange(bytes, MARK.length, bytes.length));
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // With a non-empty buffer, read returns at least one byte or -1 at the end, so "> 0"
            // stops only at the end.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // Always closes the stream, including one the caller opened.
            in.close();
        }
    }

    private static boolean isEncoded(byte[] bytes) {
        // Data shorter than the marker is plain; plain data that happens to begin with the marker
        // bytes is taken as encoded.
        return bytes.length >= MARK.length && Arrays.equals(Arrays.copyOf(bytes, MARK.length), MARK);
    }

    private static byte[] xor(byte[] bytes) {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // xor with the same mask is its own inverse, so this one routine both encodes and
            // decodes.
            result[i] = (byte) (bytes[i] ^ MASK[i % MASK.length]);
        }
        return result;
    }
}
