package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dml.Table;

public interface Dialect {

    String defaultValidationQuery(java.sql.Connection conn);

    String table2SQL(Table table);

    String column2SQL(String column);
}
