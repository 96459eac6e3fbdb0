package com.fr.general;

/**
 * A kind of record kept in the log database; each kind is written to its own table.
 */
public interface Record {

    /**
     * @return the log table this kind of record is written to
     */
    String getTableName();
}
