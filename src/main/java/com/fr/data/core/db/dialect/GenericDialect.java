package com.fr.data.core.db.dialect;

/**
 * Any database without a dialect of its own: the plain JDBC behaviour of AbstractDialect.
 */
public class GenericDialect extends AbstractDialect {

    /**
     * Has no state of its own, so all behaviour comes from AbstractDialect.
     */
    public GenericDialect() {
    }
}
