package com.fr.stable;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class StableUtils {

    // first bytes of a file -> the extension they show
    private static final Object[][] FILE_TYPES = {
            {new int[]{0x89, 'P', 'N', 'G'}, ".png"},
            {new int[]{0xFF, 0xD8, 0xFF}, ".jpg"},
            {new int[]{'G', 'I', 'F', '8'}, ".gif"},
            {new int[]{'B', 'M'}, ".bmp"},
            {new int[]{'%', 'P', 'D', 'F'}, ".pdf"},
            {new int[]{'P', 'K', 0x03, 0x04}, ".zip"},
            {new int[]{'I', 'I', 0x2A, 0x00}, ".tif"},
            {new int[]{'M', 'M', 0x00, 0x2A}, ".tif"},
            {new int[]{0xD0, 0xCF, 0x11, 0xE0}, ".doc"},
            {new int[]{'R', 'a', 'r', '!'}, ".rar"}
    };

    /**
     * The extension (with its dot) of the file type that the first bytes show, "" when unknown.
     */
    public static String getFileTypeFromBytes(byte[] bytes) {
        if (bytes == null) {
            return StringUtils.EMPTY;
        }
        // Entries are tried in table order and the first match wins.
        for (Object[] type : FILE_TYPES) {
            int[] magic = (int[]) type[0];
            if (startsWith(bytes, magic)) {
                return (String) type[1];
            }
        }
        return StringUtils.EMPTY;
    }

    private static boolean startsWith(byte[] bytes, int[] magic) {
        if (bytes.length < magic.length) {
            return false;
        }
        for (int i = 0; i < magic.length; i++) {
            // Masked because bytes are signed: the byte 0xFF is -1 and would never equal 255.
            if ((bytes[i] & 0xFF) != magic[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Makes the folder and its missing parents; true when the folder exists afterwards.
     */
    public static boolean mkdirs(File dir) {
        if (dir == null) {
            return false;
        }
        dir.mkdirs();
        // mkdirs is false when another thread made it first, so the folder itself decides
        return dir.isDirectory();
    }

    /**
     * A new instance made by the class's no-argument constructor, even a non-public one.
     */
    public static Object construct(Class clazz) throws Exception {
        // A class without a no-argument constructor makes this throw NoSuchMethodException.
        Constructor ctor = clazz.getDeclaredConstructor();
        // Needed for private constructors, such as those of singletons.
        ctor.setAccessible(true);
        return ctor.newInstance();
    }

    /**
     * Joins path parts with "/", with exactly one separator between two parts; null and empty
     * parts are skipped and "\" counts as a separator.
     */
    public static String pathJoin(String... paths) {
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            if (StringUtils.isEmpty(path)) {
                continue;
            }
            // Example: pathJoin("a/", "/b", null, "c\\d") gives "a/b/c/d".
            path = path.replace('\\', '/');
            if (sb.length() > 0) {
                while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/') {
                    sb.setLength(sb.length() - 1);
                }
                // A leading "/" of the first part and a trailing "/" of the last part are kept:
                // pathJoin("/", "x") gives "/x".
                while (path.startsWith("/")) {
                    path = path.substring(1);
                }
                sb.append('/');
            }
            sb.append(path);
        }
        return sb.toString();
    }

    /**
     * The installation folder: the system property "fr.install.home", "." when it is not set
     * (then no install home is used).
     */
    public static String getInstallHome() {
        return System.getProperty("fr.install.home", ".");
    }

    public static boolean objectInstanceOf(Object obj, Class clazz) {
        return obj != null && clazz != null && clazz.isInstance(obj);
    }

    /**
     * True when clazz is superClazz or a subtype of it.
     */
    public static boolean classInstanceOf(Class clazz, Class superClazz) {
        return clazz != null && superClazz != null && superClazz.isAssignableFrom(clazz);
    }

    /**
     * The singleton that the class's static no-argument getInstance() gives; a class without one is
     * constructed.
     */
    public static Object getInstance(Class clazz) throws Exception {
        Method method;
        try {
            // getMethod sees only public methods, so a non-public or parameterized getInstance
            // leads to construction.
            method = clazz.getMethod("getInstance");
        } catch (NoSuchMethodException e) {
            return construct(clazz);
        }
        // A public instance method named getInstance cannot be called without an object, so the
        // class is constructed.
        if (!Modifier.isStatic(method.getModifiers())) {
            return construct(clazz);
        }
        // Whatever getInstance returns is passed on, null included.
        return method.invoke(null);
    }

    public static String join(String[] array, String separator) {
        return StringUtils.join(separator, array);
    }
}
