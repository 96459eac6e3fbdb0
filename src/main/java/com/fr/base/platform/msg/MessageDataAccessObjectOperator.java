package com.fr.base.platform.msg;

import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.JDBCDataAccessObjectOperator;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.impl.Connection;

/**
 * JDBC data access operator whose sessions are message sessions.
 */
public class MessageDataAccessObjectOperator extends JDBCDataAccessObjectOperator {

    /**
     * Connection and mappers pass straight to the JDBC base; this class changes only the session
     * type.
     */
    public MessageDataAccessObjectOperator(Connection cnn,
                                           ObjectTableMapper[] mappers) {
        super(cnn, mappers);
    }

    /**
     * Start a session.
     *
     * @return DataAccessObjectSession a new session.
     */
    @Override
    public DataAccessObjectSession startSession() {
        // Each call returns a new MessageDAOSession bound to this operator, so sessions are never
        // shared between callers.
        return new MessageDAOSession(this);
    }
}
