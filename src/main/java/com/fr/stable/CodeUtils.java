package com.fr.stable;

/**
 * Keeps passwords out of plain sight in configuration files. This is an encoding, not
 * encryption: anyone with this class can decode it.
 */
public class CodeUtils {

    private static final String PREFIX = "___";

    private static final int[] KEY = {19, 78, 10, 15, 100, 213, 43, 23};

    /**
     * PREFIX followed by four hex digits per character, each character mixed with KEY.
     * null stays null.
     */
    public static String passwordEncode(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(PREFIX);
        for (int i = 0; i < s.length(); i++) {
            // char XOR a key below 256 stays within 16 bits, so four hex digits always suffice;
            // "ab" encodes to 3 + 8 = 11 characters.
            int code = s.charAt(i) ^ KEY[i % KEY.length];
            String hex = Integer.toHexString(code);
            // Zero-padded to four digits, the fixed width that passwordDecode splits on.
            for (int j = hex.length(); j < 4; j++) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Undoes passwordEncode. Text that passwordEncode did not make (no PREFIX, or not hex in
     * groups of four) is returned unchanged, so passwords stored in plain text still read.
     */
    public static String passwordDecode(String s) {
        // Plain text that starts with PREFIX and has a multiple of four hex digits after it is
        // decoded as if encoded.
        if (s == null || !s.startsWith(PREFIX) || (s.length() - PREFIX.length()) % 4 != 0) {
            return s;
        }
        String hex = s.substring(PREFIX.length());
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < hex.length() / 4; i++) {
                int code = Integer.parseInt(hex.substring(i * 4, i * 4 + 4), 16);
                sb.append((char) (code ^ KEY[i % KEY.length]));
            }
        } catch (NumberFormatException e) {
            return s;
        }
        return sb.toString();
    }
}
