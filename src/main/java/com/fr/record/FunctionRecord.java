/*
 * Singleton Record that turns a function hit summary and a timestamp into an Insert for
 * fr_functionrecord. Its column constants are shared with the table definition and the writer in
 * FunctionRecorderManager.
 */
package com.fr.record;

import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.general.Record;

import java.sql.Types;
import java.util.Date;

/**
 * A function Record
 *
 */
public class FunctionRecord implements Record{
    public static final String TABLE_NAME = "fr_functionrecord";
    public static final String FUNC_COLUMNNAME = "func";
    public static final int FUNC_COLUMNTYPE = Types.LONGVARCHAR;
    public static final String LOGTIME_COLUMNNAME = "logtime";
    public static final int LOGTIME_COLUMNTYPE = Types.TIMESTAMP;

    private static FunctionRecord instance = new FunctionRecord();

    private FunctionRecord(){

    }

    /**
     * Return the FunctionRecord instance.
     * @return FunctionRecord
     */
    public static FunctionRecord getInstance(){
        return instance;
    }


    public Insert createInsert(String func, Date date) {
        // A null date yields null instead of an Insert; FunctionRecorderManager.executeInsert
        // skips null.
        if (date == null) {
            return null;
        }

        Insert insert = new Insert(new Table(TABLE_NAME));
        // func takes the whole JSON text of counts; the table sizes this column at 10 × 1024.
        insert.addColumn(FUNC_COLUMNNAME, FUNC_COLUMNTYPE, func);
        insert.addColumn(LOGTIME_COLUMNNAME, LOGTIME_COLUMNTYPE, date);

        return insert;
    }

    public String getTableName() {
        return TABLE_NAME;
    }
}
