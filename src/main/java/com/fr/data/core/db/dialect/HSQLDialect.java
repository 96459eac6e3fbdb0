package com.fr.data.core.db.dialect;

/**
 * HSQLDB, the database of the log records.
 */
public class HSQLDialect extends AbstractDialect {

    public HSQLDialect() {
    }

    @Override
    public String defaultValidationQuery(java.sql.Connection conn) {
        // Any row of this system table shows that the connection answers.
        return "select 1 from INFORMATION_SCHEMA.SYSTEM_USERS";
    }
}
