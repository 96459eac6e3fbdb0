package com.fr.data.core.db.handler;

public class DialectSQLTypeHandlerFactory extends SQLTypeHandlerFactory {

    public DialectSQLTypeHandlerFactory() {
    }

    public void register(int sqlType, Object handler) {
    }
}
