/*
 * A data access session built on a JDBC operator, adding nothing to DataAccessObjectSession beyond
 * its constructor.
 */
package com.fr.base.platform.msg;

import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.JDBCDataAccessObjectOperator;

/**
 * A session of the message operator.
 */
public class MessageDAOSession extends DataAccessObjectSession {

    public MessageDAOSession(JDBCDataAccessObjectOperator operator) {
        super(operator);
    }
}
