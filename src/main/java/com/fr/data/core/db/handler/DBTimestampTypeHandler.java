package com.fr.data.core.db.handler;

public class DBTimestampTypeHandler {

    public DBTimestampTypeHandler() {
    }
}
