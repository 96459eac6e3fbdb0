package com.fr.data.core.db.handler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads result set values by their SQL type: through the handler registered for the type, else
 * with getObject.
 */
public class SQLTypeHandlerFactory {

    /**
     * Keyed by java.sql.Types code. A type with no entry is read with getObject.
     */
    protected Map<Integer, SQLTypeHandler> handlers = new HashMap<Integer, SQLTypeHandler>();

    public Object getValue(ResultSet rs, int column, int sqlType) throws SQLException {
        SQLTypeHandler handler = handlers.get(sqlType);
        return handler == null ? rs.getObject(column) : handler.getValue(rs, column);
    }
}
