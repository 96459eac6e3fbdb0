package com.fr.base.platform.msg;

import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.JDBCDataAccessObjectOperator;

public class MessageDAOSession extends DataAccessObjectSession {

    public MessageDAOSession(JDBCDataAccessObjectOperator operator) {
    }

    public MessageDAOSession() {
    }
}
