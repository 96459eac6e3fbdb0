package com.fr.plugin.basic.version;

public class Version implements Comparable<Version> {

    public static Version create(String version) {
        return null;
    }

    public int compareTo(Version o) {
        return 0;
    }
}
