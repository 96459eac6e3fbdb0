package com.fr.data.core.db.handler;

/**
 * The handlers of one dialect, registered by SQL type.
 */
public class DialectSQLTypeHandlerFactory extends SQLTypeHandlerFactory {

    public DialectSQLTypeHandlerFactory() {
    }

    public void register(int sqlType, SQLTypeHandler handler) {
        // A second handler for the same type replaces the first.
        handlers.put(sqlType, handler);
    }
}
