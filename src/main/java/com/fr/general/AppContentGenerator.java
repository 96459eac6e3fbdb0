package com.fr.general;

import com.fr.stable.ProductConstants;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * The ID of the project this server runs, that a PROJECT plugin licence is bound to: an MD5 digest
 * of the env home's canonical path.
 */
public class AppContentGenerator {

    public static String generateAppContent() throws IOException {
        // The canonical path gives one ID for the same folder, however it is reached. Moving the
        // env home changes the ID.
        String path = new File(ProductConstants.getEnvHome()).getCanonicalPath();
        try {
            // UTF-8 keeps the ID independent of the platform's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two uppercase hex digits, so the ID is 32 characters long;
                // byte -1 gives "FF".
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this is not expected in practice.
            throw new IOException(e);
        }
    }
}
