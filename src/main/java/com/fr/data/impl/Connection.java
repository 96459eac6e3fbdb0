package com.fr.data.impl;

/**
 * A database the program can open JDBC connections to.
 */
public abstract class Connection {

    /**
     * Both charsets stay null until they are set.
     */
    private String originalCharsetName;
    private String newCharsetName;

    /**
     * JdbcOperator leaves closing the returned connection to the caller.
     */
    public abstract java.sql.Connection createConnection() throws Exception;

    /**
     * @return the charset the database stores its text in, when it must be converted
     */
    public String getOriginalCharsetName() {
        return originalCharsetName;
    }

    public void setOriginalCharsetName(String originalCharsetName) {
        this.originalCharsetName = originalCharsetName;
    }

    /**
     * @return the charset that text from the database is converted to
     */
    public String getNewCharsetName() {
        return newCharsetName;
    }

    public void setNewCharsetName(String newCharsetName) {
        this.newCharsetName = newCharsetName;
    }
}
