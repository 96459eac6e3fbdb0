package com.fr.plugin.basic.version;

/**
 * A dotted version such as "8.0.10". Parts compare as numbers, so "8.0.10" is above "8.0.9"; a
 * missing part counts as 0 ("8.0" equals "8.0.0"), and a part that is not a number compares as
 * text, after the numbers.
 */
public class Version implements Comparable<Version> {
    private final String[] parts;

    private Version(String version) {
        // A null version becomes "", which splits into one empty part that part() reads as "0", so
        // null equals "0".
        this.parts = version.trim().split("\\.");
    }

    public static Version create(String version) {
        return new Version(version == null ? "" : version);
    }

    public int compareTo(Version o) {
        int length = Math.max(parts.length, o.parts.length);
        for (int i = 0; i < length; i++) {
            int result = comparePart(part(i), o.part(i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private String part(int i) {
        return i < parts.length && parts[i].trim().length() > 0 ? parts[i].trim() : "0";
    }

    private static int comparePart(String a, String b) {
        boolean aNumber = a.matches("\\d+");
        boolean bNumber = b.matches("\\d+");
        if (aNumber && bNumber) {
            // BigInteger, so a part longer than a long can hold, such as 20 digits, still compares
            // correctly.
            return new java.math.BigInteger(a).compareTo(new java.math.BigInteger(b));
        }
        if (aNumber != bNumber) {
            // Numbers sort before text: "8.0.1" is below "8.0.beta".
            return aNumber ? -1 : 1;
        }
        return a.compareTo(b);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // The parts are printed as given, so "8.0" and "8.0.0" compare equal but print
            // differently.
            sb.append(i == 0 ? "" : ".").append(parts[i]);
        }
        return sb.toString();
    }
}
