package com.fr.data.impl;

public abstract class Connection {

    public java.sql.Connection createConnection() throws Exception {
        return null;
    }
}
