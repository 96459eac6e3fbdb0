/*
 * Checks that the message operator opens a distinct MessageDAOSession on every startSession call,
 * each tied back to the operator, and that it keeps the JDBC connection it was built with.
 */
package com.fr.base.platform.msg;

import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.impl.JDBCDatabaseConnection;
import org.junit.Test;

import static org.junit.Assert.*;

public class MessageDataAccessObjectOperatorTest {

    @Test
    public void startSessionGivesANewMessageSessionEachTime() {
        // An in-memory H2 database; no table mappers are given, so no tables are needed.
        JDBCDatabaseConnection db = new JDBCDatabaseConnection("org.h2.Driver", "jdbc:h2:mem:msg", "sa", "");
        MessageDataAccessObjectOperator operator = new MessageDataAccessObjectOperator(db, new ObjectTableMapper[0]);
        DataAccessObjectSession first = operator.startSession();
        DataAccessObjectSession second = operator.startSession();
        assertTrue(first instanceof MessageDAOSession);
        assertNotSame(first, second);
        assertSame(operator, second.getOperator());
        assertSame(db, operator.getConnection());
    }
}
