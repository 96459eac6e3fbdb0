package com.fr.data.impl;

public class JDBCDatabaseConnection extends com.fr.data.impl.Connection {
}
