package com.fr.general;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class IOUtils {

    public static void copyBinaryTo(InputStream in, OutputStream out) throws IOException {
    }

    public static String inputStream2String(InputStream in, String charset) throws UnsupportedEncodingException {
        return null;
    }

    public static void copy(InputStream in, String fileName, File dir) throws IOException {
    }

    public static void copyFilesInDirByPath(String src, String dest) throws IOException {
    }
}
