package com.fr.general;

import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.LocaleFinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Localised texts. A key is looked up in the locale files registered with StableFactory, in the
 * order they were registered; a key found nowhere is returned as it is.
 * A locale file "dir/name" is read from dir/name_lang_COUNTRY.properties, dir/name_lang.properties
 * and dir/name.properties (UTF-8), the first that has the key wins.
 */
public class Inter {

    // resource path -> its properties (empty when there is no such resource)
    private static final Map<String, Properties> LOADED = new ConcurrentHashMap<String, Properties>();

    /**
     * A null key gives null. A key found nowhere gives the key itself, so a missing text shows up
     * as its key.
     */
    public static String getLocText(String key) {
        if (key == null) {
            return null;
        }
        // Registration order comes before locale: a key in the first file's name.properties beats
        // the same key in the second file's name_lang_COUNTRY.properties.
        for (String base : StableFactory.getLocaleFiles()) {
            for (String path : candidates(base)) {
                // Looked up through this class's loader. A path already cached, for example by a
                // plugin, is served from the cache whichever loader read it.
                String value = load(path, Inter.class.getClassLoader()).getProperty(key);
                if (value != null) {
                    return value;
                }
            }
        }
        return key;
    }

    /**
     * The texts of the keys, joined with a space.
     */
    public static String getLocText(String[] keys) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(getLocText(keys[i]));
        }
        return sb.toString();
    }

    /**
     * Reads the locale file that a plugin's finder names through the plugin's own class loader, so
     * its texts are found once the file is registered with StableFactory.
     */
    public static void loadLanguageFromPlugin(LocaleFinder finder) {
        String base = finder.find();
        ClassLoader loader = finder.getClass().getClassLoader();
        for (String path : candidates(base)) {
            // The entry is removed first because load returns a cached entry without reading
            // again, even an empty one left by an earlier miss.
            LOADED.remove(trim(path));
            load(path, loader);
        }
    }

    private static String[] candidates(String base) {
        // Read on every call, so a changed default locale applies at once. zh_CN gives
        // name_zh_CN.properties, name_zh.properties and then name.properties; an empty country
        // gives "name_en_.properties" first.
        Locale locale = Locale.getDefault();
        return new String[]{
                base + "_" + locale.getLanguage() + "_" + locale.getCountry() + ".properties",
                base + "_" + locale.getLanguage() + ".properties",
                base + ".properties"
        };
    }

    private static Properties load(String path, ClassLoader loader) {
        path = trim(path);
        // Misses are cached too, as empty Properties, so a missing resource is looked for only
        // once.
        Properties props = LOADED.get(path);
        if (props != null) {
            return props;
        }
        props = new Properties();
        // A null loader stands for the bootstrap loader, so the system loader is asked instead.
        InputStream in = loader == null ? ClassLoader.getSystemResourceAsStream(path) : loader.getResourceAsStream(path);
        if (in != null) {
            try {
                // Read as UTF-8, unlike Properties.load(InputStream), which uses ISO-8859-1.
                props.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                // After a read error, the keys read so far are still cached.
                FRLogger.getLogger().error(e.getMessage(), e);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
        LOADED.put(path, props);
        return props;
    }

    private static String trim(String path) {
        // Class loader resource names take no leading slash. Stripping it lets "/x" and "x" be
        // found and share one cache entry.
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
