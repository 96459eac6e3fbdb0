/*
 * Declares the schema of seven record tables and keeps older databases in step with it.
 * initTableObjectList registers one table object per table. Then, on a non-autocommit connection
 * from the record database, it lets each object add columns that an older table lacks.
 * generateIndexs builds one create-index statement for each of six tables, keyed on logtime plus
 * type (or, for fr_fsrecord, username). It runs them one by one and treats an index that already
 * exists as done. The execute and export tables take their columns from NTTRECORD and the print
 * table from NTRECORD; the rest are spelled out per table.
 */
package com.fr.record;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.AbstractModuleTables;
import com.fr.data.core.db.tableObject.AbstractTableObject;
import com.fr.data.core.db.tableObject.Column;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.general.FRLogger;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class RecordTables extends AbstractModuleTables {
    /**
     * Filled by initIndexList; each generateIndexs call appends six more statements before running
     * the list.
     */
    private List<String> indexList = new ArrayList<String>();

    public RecordTables() {
    }

    protected void initTableObjectList() {
        tableObjectList.add(new FR_EXECUTERECORD());
        tableObjectList.add(new FR_EXPORTRECORD());
        tableObjectList.add(new FR_PRINTRECORD());
        tableObjectList.add(new FR_ERRORRECORD());
        tableObjectList.add(new FR_SCHEDULERECORD());
        tableObjectList.add(new FR_FSRECORD());
        tableObjectList.add(new FR_PRI_TRACK_RECORD());

        //add newColumn at the end of initTableObjectList for old fr_table
        addNewColumnToTable();
    }

    /**
     * Add newColumn For older product fr_Table
     */
    private void addNewColumnToTable() {
        Connection conn = null;
        try {
            conn = DBRecordManager.getDB().createConnection();
            conn.setAutoCommit(false);
            // One dialect from this connection serves every table.
            Dialect dialect = DialectFactory.generateDialect(conn);
            int len = tableObjectList.size();
            // The whole loop shares one try, so an error on any table is logged and the tables
            // after it are not visited.
            for (int index = 0; index < len; index++) {
                // Table objects with no table are skipped; in this file only NTTRECORD overrides
                // addNewColumnCompatibleOld, and the others use the inherited version.
                if (tableObjectList.get(index).getTable() != null) {
                    tableObjectList.get(index).addNewColumnCompatibleOld(conn, dialect);
                }
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage());
        } finally {
            DBUtils.closeConnection(conn);
        }
    }


    protected void initIndexList(Connection conn) {
        // fr_pri_track_record gets no index here.
        Dialect dialect = DialectFactory.generateDialect(conn);
        indexList.add(createNTRecordIndexSQL("fr_exerecord", dialect));
        indexList.add(createNTRecordIndexSQL("fr_exprecord", dialect));
        indexList.add(createNTRecordIndexSQL("fr_ptrecord", dialect));
        indexList.add(createErrIndexSQL(dialect));
        indexList.add(createScheduleIndexSQL(dialect));
        indexList.add(createFSIndexSQL(dialect));
    }

    /**
     * to create index.
     */
    public void generateIndexs(Connection conn) {
        // Statements are built from this connection's dialect before any of them runs.
        initIndexList(conn);

        PreparedStatement pst = null;
        int len = indexList.size();
        for (int index = 0; index < len; index++) {
            try {
                String sql = indexList.get(index);

                // Blank entries are skipped.
                if (StringUtils.isBlank(sql)) {
                    continue;
                }
                pst = conn.prepareStatement(sql);
                pst.execute();
                // Each index is committed on its own before the next is tried.
                conn.commit();
                FRLogger.getLogger().info("Index has been created successfully!");
                pst.close();
            } catch (Throwable e) {
                String exist = "already exists";
                String repeat = "Duplicate key name";
                // A message saying the index already exists, in either wording, counts as done:
                // the statement is closed and nothing is logged.
                if (e.getMessage().contains(exist) || e.getMessage().contains(repeat)) {
                    DBUtils.closeStatement(pst);
                    continue;
                }
                // Any other failure is logged without its cause, and the loop moves on to the next
                // index.
                FRLogger.getLogger().info("Index created failed!");
                try {
                    if (pst != null) {
                        pst.close();
                    }
                } catch (SQLException exce) {
                    // A failure to close is ignored.
                    continue;
                }
            }
        }
    }

    private String createNTRecordIndexSQL(String tableName, Dialect dialect) {
        // For fr_exerecord this gives create index fr_exerecord_index on <table>(<logtime> asc,
        // <type> asc). The table and columns go through the dialect, while the index name is used
        // as written.
        StringBuffer sql = new StringBuffer("create index ");
        sql.append(tableName).append("_index on ");
        sql.append(dialect.table2SQL(new Table(tableName))).append("(");
        sql.append(dialect.column2SQL("logtime")).append(" asc, ");
        sql.append(dialect.column2SQL("type")).append(" asc)");
        return sql.toString();
    }

    /**
     * Same shape as createNTRecordIndexSQL, fixed to fr_errrecord.
     */
    private String createErrIndexSQL(Dialect dialect) {
        StringBuffer sql = new StringBuffer("create index ");
        sql.append("fr_errrecord").append("_index on ");
        sql.append(dialect.table2SQL(new Table("fr_errrecord"))).append("(");
        sql.append(dialect.column2SQL("logtime")).append(" asc, ");
        sql.append(dialect.column2SQL("type")).append(" asc)");
        return sql.toString();

    }

    /**
     * Same shape again, fixed to fr_schedulerecord, which also has a type column.
     */
    private String createScheduleIndexSQL(Dialect dialect) {
        StringBuffer sql = new StringBuffer("create index ");
        sql.append("fr_schedulerecord").append("_index on ");
        sql.append(dialect.table2SQL(new Table("fr_schedulerecord"))).append("(");
        sql.append(dialect.column2SQL("logtime")).append(" asc, ");
        sql.append(dialect.column2SQL("type")).append(" asc)");
        return sql.toString();
    }

    /**
     * fr_fsrecord has no type column, so its second key is username.
     */
    private String createFSIndexSQL(Dialect dialect) {
        StringBuffer sql = new StringBuffer("create index ");
        sql.append("fr_fsrecord").append("_index on ");
        sql.append(dialect.table2SQL(new Table("fr_fsrecord"))).append("(");
        sql.append(dialect.column2SQL("logtime")).append(" asc, ");
        sql.append(dialect.column2SQL("username")).append(" asc)");
        return sql.toString();
    }

    /**
     * fr_exerecord uses the wider NTTRECORD layout.
     */
    private class FR_EXECUTERECORD extends NTTRECORD {

        @Override
        public Table getTable() {
            return new Table("fr_exerecord");
        }
    }

    private class FR_EXPORTRECORD extends NTTRECORD {

        @Override
        public Table getTable() {
            return new Table("fr_exprecord");
        }
    }

    /**
     * fr_ptrecord uses NTRECORD, which lacks time, sql, browser and memory.
     */
    private class FR_PRINTRECORD extends NTRECORD {

        @Override
        public Table getTable() {
            return new Table("fr_ptrecord");
        }
    }

    /**
     * fr_errrecord is indexed on logtime and type by createErrIndexSQL and cleaned by
     * DBRecordUtils with the general log tables.
     */
    private class FR_ERRORRECORD extends AbstractTableObject {
        @Override
        public Table getTable() {
            return new Table("fr_errrecord");
        }

        @Override
        public void initColumns() {
            // ID: INTEGER, size 20; the three booleans come from AbstractTableObject.addColumn and
            // are the same for every table here.
            addColumn("ID", Types.INTEGER, new ColumnSize(20), false, true, true);
            addColumn("tname", Types.VARCHAR, new ColumnSize(255));
            addColumn("sinfo", Types.VARCHAR, new ColumnSize(2047));
            addColumn("type", Types.TINYINT, new ColumnSize(4));
            addColumn("msg", Types.VARCHAR, new ColumnSize(1023));
            addColumn("trace", Types.LONGVARCHAR, new ColumnSize());
            addColumn("logtime", Types.TIMESTAMP, new ColumnSize());
        }
    }

    /**
     * fr_schedulerecord has the fr_errrecord columns plus detailmsg.
     */
    private class FR_SCHEDULERECORD extends AbstractTableObject {
        @Override
        public Table getTable() {
            return new Table("fr_schedulerecord");
        }

        @Override
        public void initColumns() {
            addColumn("ID", Types.INTEGER, new ColumnSize(20), false, true, true);
            addColumn("tname", Types.VARCHAR, new ColumnSize(255));
            addColumn("sinfo", Types.VARCHAR, new ColumnSize(2047));
            addColumn("type", Types.TINYINT, new ColumnSize(4));
            addColumn("msg", Types.VARCHAR, new ColumnSize(1023));
            addColumn("trace", Types.LONGVARCHAR, new ColumnSize());
            addColumn("logtime", Types.TIMESTAMP, new ColumnSize());
            addColumn("detailmsg", Types.VARCHAR, new ColumnSize(1023));
        }
    }

    /**
     * fr_fsrecord holds username, role, IP and log time; it is indexed on logtime and username.
     */
    private class FR_FSRECORD extends AbstractTableObject {
        @Override
        public Table getTable() {
            return new Table("fr_fsrecord");
        }

        @Override
        public void initColumns() {
            addColumn("ID", Types.INTEGER, new ColumnSize(20), false, true, true);
            addColumn("username", Types.VARCHAR, new ColumnSize(1024));
            addColumn("userrole", Types.VARCHAR, new ColumnSize(1024));
            addColumn("ip", Types.VARCHAR, new ColumnSize(255));
            addColumn("logtime", Types.TIMESTAMP, new ColumnSize());
        }

    }

    /**
     * Built from PrivilegeTrackRecord's constants so its Insert matches these columns; ID is the
     * one column that Insert never sets.
     */
    private class FR_PRI_TRACK_RECORD extends AbstractTableObject {
        @Override
        public Table getTable() {
            return new Table(PrivilegeTrackRecord.TABLE_NAME);
        }

        @Override
        public void initColumns() {
            addColumn("ID", Types.INTEGER, new ColumnSize(20), false, true, true);
            addColumn(PrivilegeTrackRecord.RELATION_ID_COLUMNNAME, PrivilegeTrackRecord.RELATION_ID_COLUMNTYPE, new ColumnSize(20));
            addColumn(PrivilegeTrackRecord.RELATION_TYPE_COLUMNNAME, PrivilegeTrackRecord.RELATION_TYPE_COLUMNTYPE, new ColumnSize(4));
            addColumn(PrivilegeTrackRecord.TARGET_TYPE_COLUMNNAME, PrivilegeTrackRecord.TARGET_TYPE_COLUMNTYPE, new ColumnSize(4));
            addColumn(PrivilegeTrackRecord.DETAIL_COLUMNNAME, PrivilegeTrackRecord.DETAIL_COLUMNTYPE, new ColumnSize());
            addColumn(PrivilegeTrackRecord.LOGTIME_COLUMNNAME, PrivilegeTrackRecord.LOGTIME_COLUMNTYPE, new ColumnSize());
        }
    }

    /**
     * Column layout for the execute and export tables; sql, browser and memory come last and are
     * also added to older tables by addNewColumnCompatibleOld.
     */
    private abstract class NTTRECORD extends AbstractTableObject {
        @Override
        public void initColumns() {
            addColumn("ID", Types.INTEGER, new ColumnSize(20), false, true, true);
            addColumn("tname", Types.VARCHAR, new ColumnSize(255));
            addColumn("type", Types.TINYINT, new ColumnSize(4));
            addColumn("param", Types.VARCHAR, new ColumnSize(2047));
            addColumn("ip", Types.VARCHAR, new ColumnSize(255));
            addColumn("username", Types.VARCHAR, new ColumnSize(255));
            addColumn("userrole", Types.VARCHAR, new ColumnSize(255));
            addColumn("time", Types.INTEGER, new ColumnSize(20));
            addColumn("logtime", Types.TIMESTAMP, new ColumnSize());
            addColumn("sql", Types.LONGVARCHAR, new ColumnSize(10 * 1024));
            addColumn("browser", Types.VARCHAR, new ColumnSize(255));
            addColumn("memory", Types.NUMERIC, new ColumnSize(10));
        }

        @Override
        public void addNewColumnCompatibleOld(Connection conn, Dialect dialect) {
            // Each column is checked on its own, so a table missing only browser gets only
            // browser; the time column is not added this way.
            if (getTable() != null && !findColumnInTable("sql", conn, getTable())) {
                addColumnsToTable(new Column("sql", Types.LONGVARCHAR, new ColumnSize(10 * 1024)), conn, getTable(), dialect);
            }

            if (getTable() != null && !findColumnInTable("browser", conn, getTable())) {
                addColumnsToTable(new Column("browser", Types.VARCHAR, new ColumnSize(255)), conn, getTable(), dialect);
            }
            if (getTable() != null && !findColumnInTable("memory", conn, getTable())) {
                addColumnsToTable(new Column("memory", Types.NUMERIC, new ColumnSize(10)), conn, getTable(), dialect);
            }
        }
    }

    /**
     * Column layout for the print table: the NTTRECORD columns up to logtime except time, with no
     * step that upgrades older tables.
     */
    private abstract class NTRECORD extends AbstractTableObject {
        @Override
        public void initColumns() {
            addColumn("ID", Types.INTEGER, new ColumnSize(20), false, true, true);
            addColumn("tname", Types.VARCHAR, new ColumnSize(255));
            addColumn("type", Types.TINYINT, new ColumnSize(4));
            addColumn("param", Types.VARCHAR, new ColumnSize(2047));
            addColumn("ip", Types.VARCHAR, new ColumnSize(255));
            addColumn("username", Types.VARCHAR, new ColumnSize(255));
            addColumn("userrole", Types.VARCHAR, new ColumnSize(255));
            addColumn("logtime", Types.TIMESTAMP, new ColumnSize());
        }
    }
}
