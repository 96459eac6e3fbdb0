package com.fr.general;

import com.fr.stable.StableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class IOUtils {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Copies all of in to out; neither is closed. A null in copies nothing.
     */
    public static void copyBinaryTo(InputStream in, OutputStream out) throws IOException {
        if (in == null) {
            return;
        }
        byte[] buf = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        // Flushed, not closed, so callers can go on writing to out.
        out.flush();
    }

    /**
     * Reads the whole stream as text in the charset and closes it. A read error is logged and the
     * text read until then is returned.
     */
    public static String inputStream2String(InputStream in, String charset) throws UnsupportedEncodingException {
        // A null stream gives null, not "".
        if (in == null) {
            return null;
        }
        // An unknown charset throws UnsupportedEncodingException before anything is read.
        Reader reader = new InputStreamReader(in, charset);
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[BUFFER_SIZE];
        try {
            int len;
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // the text is read already
            }
        }
        return sb.toString();
    }

    /**
     * Writes in to the file fileName in dir (made if missing) and closes in.
     */
    public static void copy(InputStream in, String fileName, File dir) throws IOException {
        // A null stream writes no file and makes no folder.
        if (in == null) {
            return;
        }
        if (!StableUtils.mkdirs(dir)) {
            throw new IOException("Cannot make directory " + dir);
        }
        // An existing file of that name is overwritten.
        OutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            copyBinaryTo(in, out);
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * Copies the files and folders inside the folder src into the folder dest (made if missing).
     */
    public static void copyFilesInDirByPath(String src, String dest) throws IOException {
        copyDir(new File(src), new File(dest));
    }

    private static void copyDir(File src, File dest) throws IOException {
        // listFiles gives null when src is not a directory or cannot be read.
        File[] files = src.listFiles();
        if (files == null) {
            throw new FileNotFoundException("Not a directory: " + src);
        }
        if (!StableUtils.mkdirs(dest)) {
            throw new IOException("Cannot make directory " + dest);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are copied recursively under the same name.
                copyDir(file, new File(dest, file.getName()));
            } else {
                // copy closes this stream once the file is written.
                copy(new FileInputStream(file), file.getName(), dest);
            }
        }
    }
}
