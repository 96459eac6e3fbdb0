package Sense4;

public class LockUtils {

    public static String toHexString(byte[] bytes) {
        return null;
    }
}
