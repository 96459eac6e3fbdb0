package Sense4;

public class Elite4 {

    public static byte[] readElite4Serial() {
        return null;
    }
}
