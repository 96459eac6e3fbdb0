/*
 * Checks several static helpers. It checks that password encoding round-trips, that cell names
 * such as "B3" parse to zero-based column and row, and that a file type is detected from leading
 * bytes. It also covers path joining, directory creation, and a few string and array utilities.
 * Each test stands alone, and only the last one uses the temporary folder.
 */
package com.fr.stable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.*;

public class StableUtilsRulesTest {

    /**
     * JUnit creates a fresh directory before each test and deletes it afterwards, so mkdirs never
     * touches a real path.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void passwordEncodingRoundTrips() {
        for (String s : new String[]{"", "secret", "\u4e2d\u6587 p@ss!"}) {
            String encoded = CodeUtils.passwordEncode(s);
            assertEquals(s, CodeUtils.passwordDecode(encoded));
            // The length guard is needed because every string contains the empty string, so the
            // first case would fail without it.
            assertFalse(s.length() > 0 && encoded.contains(s));
        }
        assertNull(CodeUtils.passwordEncode(null));
        assertNull(CodeUtils.passwordDecode(null));
        // passwords stored before encoding read as they are
        assertEquals("plain", CodeUtils.passwordDecode("plain"));
    }

    @Test
    public void columnRowReadsCellNames() {
        // Letters and digits both become zero-based: B is column 1, and row 3 is index 2.
        ColumnRow b3 = ColumnRow.valueOf("B3");
        assertEquals(1, b3.getColumn());
        assertEquals(2, b3.getRow());
        // Letters are read case-insensitively and count on past Z: "aa" is the 27th column, so
        // index 26; row 10 gives 9.
        ColumnRow aa10 = ColumnRow.valueOf("aa10");
        assertEquals(26, aa10.getColumn());
        assertEquals(9, aa10.getRow());
        for (String bad : new String[]{null, "", "B", "3", "3B", "B0", "B+3", "B3C"}) {
            // Each bad input is passed as the assert message, so a failure names the input that
            // slipped through.
            assertNull(bad, ColumnRow.valueOf(bad));
        }
    }

    @Test
    public void fileTypeFromFirstBytes() {
        assertEquals(".png", StableUtils.getFileTypeFromBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10}));
        assertEquals(".jpg", StableUtils.getFileTypeFromBytes(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0}));
        assertEquals(".pdf", StableUtils.getFileTypeFromBytes("%PDF-1.4".getBytes()));
        assertEquals(".zip", StableUtils.getFileTypeFromBytes(new byte[]{'P', 'K', 3, 4}));
        assertEquals("", StableUtils.getFileTypeFromBytes("hello".getBytes()));
        // A single byte is shorter than any signature, so it must give "" rather than fail on the
        // short array.
        assertEquals("", StableUtils.getFileTypeFromBytes(new byte[]{'P'}));
        assertEquals("", StableUtils.getFileTypeFromBytes(null));
    }

    @Test
    public void pathsFoldersAndArrays() {
        assertEquals("a/b/c", StableUtils.pathJoin("a/", "/b", "c"));
        // Backslashes become forward slashes, null parts are skipped, and the first part's leading
        // separator is kept.
        assertEquals("/x/y", StableUtils.pathJoin("\\x\\", null, "y"));
        File deep = new File(tmp.getRoot(), "p/q/r");
        assertTrue(StableUtils.mkdirs(deep));
        assertTrue(deep.isDirectory());
        // mkdirs on a directory that already exists still returns true.
        assertTrue(StableUtils.mkdirs(deep));
        // A null element joins as empty text, hence the two commas.
        assertEquals("a,,b", StringUtils.join(",", new String[]{"a", null, "b"}));
        assertTrue(StringUtils.isBlank(" \t") && !StringUtils.isEmpty(" "));
        // The result is cast to String[], so its array type follows the first argument even though
        // the second is Object[].
        String[] joined = (String[]) ArrayUtils.addAll(new String[]{"a"}, new Object[]{"b"});
        assertArrayEquals(new String[]{"a", "b"}, joined);
    }
}
