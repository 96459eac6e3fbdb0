package Sense4;

import java.io.IOException;

/**
 * Stand-in for the hardware licence lock vendor's API (Elite4 dongle). No lock is ever attached
 * here, so reading its serial fails.
 */
public class Elite4 {

    public static byte[] readElite4Serial() throws IOException {
        throw new IOException("No licence lock attached");
    }
}
