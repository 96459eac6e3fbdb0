/*
 * Singleton Record that builds an Insert for fr_pri_track_record from a relation ID, relation and
 * target types, optional detail text and a log time. The same column constants define the table in
 * RecordTables, and DBRecordUtils clears this table by logtime with the other log tables.
 */
package com.fr.record;

import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.general.Record;

import java.sql.Types;
import java.util.Date;

public class PrivilegeTrackRecord implements Record {
    public static final String TABLE_NAME = "fr_pri_track_record";
    public static final String RELATION_ID_COLUMNNAME = "relationid";
    public static final int RELATION_ID_COLUMNTYPE = Types.INTEGER;
    public static final String RELATION_TYPE_COLUMNNAME = "relationtype";
    public static final int RELATION_TYPE_COLUMNTYPE = Types.TINYINT;
    public static final String TARGET_TYPE_COLUMNNAME = "targettype";
    public static final int TARGET_TYPE_COLUMNTYPE = Types.TINYINT;
    public static final String DETAIL_COLUMNNAME = "detail";
    public static final int DETAIL_COLUMNTYPE = Types.LONGVARCHAR;
    public static final String LOGTIME_COLUMNNAME = "logtime";
    public static final int LOGTIME_COLUMNTYPE = Types.TIMESTAMP;

    private static PrivilegeTrackRecord instance = new PrivilegeTrackRecord();

    private PrivilegeTrackRecord() {

    }

    /**
     * Return the PrivilegeTrackRecord instance.
     *
     * @return PrivilegeTrackRecord
     */
    public static PrivilegeTrackRecord getInstance() {
        return instance;
    }

    public Insert createInsert(long idParam, short relationType , short targetType, String detailParam, Date date) {
        // A null date returns null rather than an Insert, so callers must handle a null result.
        if (date == null) {
            return null;
        }

        Insert insert = new Insert(new Table(TABLE_NAME));
        // The long ID is boxed as Long for a column declared INTEGER with size 20.
        insert.addColumn(RELATION_ID_COLUMNNAME, RELATION_ID_COLUMNTYPE, new Long(idParam));
        insert.addColumn(RELATION_TYPE_COLUMNNAME, RELATION_TYPE_COLUMNTYPE, new Short(relationType));
        insert.addColumn(TARGET_TYPE_COLUMNNAME, TARGET_TYPE_COLUMNTYPE, new Short(targetType));
        // A null detail leaves the column out of the statement, so its value is left to the
        // database.
        if (detailParam != null) {
            insert.addColumn(DETAIL_COLUMNNAME, DETAIL_COLUMNTYPE, detailParam);
        }
        insert.addColumn(LOGTIME_COLUMNNAME, LOGTIME_COLUMNTYPE, date);

        return insert;
    }

    public String getTableName() {
        return TABLE_NAME;
    }
}
