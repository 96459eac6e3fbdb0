package com.fr.record;

public class DBRecordManager {

    public static com.fr.data.impl.Connection getDB() {
        return null;
    }
}
