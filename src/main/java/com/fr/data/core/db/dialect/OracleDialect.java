/*
 * Adapts the generic SQL dialect to Oracle: it quotes identifiers with double quotes, maps JDBC
 * types to Oracle column types, wraps queries in ROWNUM subqueries for paging and row ranges, and
 * reads Oracle catalog views for tables, procedures, arguments and comments. The sequence and
 * trigger support keeps state between calls. createSequence stores the sequence, table and column
 * in instance fields, and createTrigger later reads them, so both must run in that order on the
 * same instance. remoteProcedureCall registers out parameters, executes the call and hands back
 * both the statement and the result set. Many JDBC failures are logged and turned into empty
 * arrays, empty strings or marker text rather than being rethrown.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.field.FieldMessage;
import com.fr.data.core.db.handler.DBTimestampTypeHandler;
import com.fr.data.core.db.handler.DialectSQLTypeHandlerFactory;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.jdbc.OracleCallableStatement;

public class OracleDialect extends AbstractDialect {
    /**
     * Static and shared by every OracleDialect; buildSQLTypeHandlerFactory returns this same
     * instance, so a registration made on it is seen by all instances.
     */
    public static DialectSQLTypeHandlerFactory oracleDialectSQLTypeHandlerFactory = new DialectSQLTypeHandlerFactory();
    /**
     * Extra capacity reserved in the paging buffer of getLimitString for the wrapper text added
     * around the caller's SQL.
     */
    private static final int EXPRESSION_PADDING = 100;
    /**
     * Upper bound applied to VARCHAR lengths in columnType2SQL; any larger length is written as
     * 4000.
     */
    private static int MAXIMUMSIZE = 4000;
    /**
     * Returned by getFetchSize; nothing in this class changes it.
     */
    private int oracleFetchSize = 1024;
    /**
     * Set by createOracleSequence; while it is blank, createTrigger returns without doing
     * anything.
     */
    private String sequenceName = StringUtils.EMPTY;
    /**
     * Kept exactly as passed to createSequence, including its surrounding quote characters;
     * createTrigger strips one character from each end for the trigger name and uses the whole
     * value in the ON clause.
     */
    private String table = StringUtils.EMPTY;
    private String column = StringUtils.EMPTY;

    static {
        // Runs once when the class loads, so every instance maps DATE columns to the timestamp
        // handler.
        oracleDialectSQLTypeHandlerFactory.register(Types.DATE, new DBTimestampTypeHandler());
    }

    public OracleDialect() {
        // Identifiers are wrapped in double quotes, which is Oracle's quoted-identifier syntax.
        left_quote = "\"";
        right_quote = "\"";
    }

    @Override
    public int getFetchSize() {
        return oracleFetchSize;
    }

    @Override
    public String createSequence(Connection connection, String table, String column, String sequence) {
        // A failure to create the sequence is only logged. The method returns the sequence
        // argument it was given, not the name built inside createOracleSequence.
        try {
            createOracleSequence(connection, table, column);
        } catch (SQLException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
        return sequence;
    }


    private void createOracleSequence(Connection connection, String table, String column) throws SQLException {
        // Expects the table with one quote character at each end. For example, "\"orders\""
        // becomes ORDERS_SEQ. A table string shorter than two characters throws
        // StringIndexOutOfBoundsException.
        String sequence = (table.substring(1, table.length() - 1) + "_seq").toUpperCase();
        // The fields are set before the CREATE runs, so createTrigger sees the name even when the
        // CREATE then fails.
        this.sequenceName = sequence;
        this.table = table;
        this.column = column;
        // The name is concatenated into the DDL because DDL statements cannot take bind
        // parameters; the finally block closes the statement in every case.
        PreparedStatement ps = connection.prepareStatement("create sequence " + sequence + " start with 1 increment by 1");
        try {
            ps.execute();
        } finally {
            ps.close();
        }
    }


    /**
     * Builds the query whose result serves as the last generated identity: the current maximum of
     * the column. For example, table "\"T\"" and column id give SELECT MAX("id") FROM "T". An
     * unquoted table gets quotes added, and the column is always quoted, so both are matched
     * case-sensitively.
     */
    public static String getOracleIncCURRValue(String table, String column) {
        if (table.startsWith("\"") && table.endsWith("\"")) {
            table = table.substring(1, table.length() - 1);
        }
        return "SELECT MAX(\"" + column + "\") FROM \"" + table + "\"";
    }


    @Override
    public String getIdentitySelectString(String table, String column, int type) throws Exception {
        return getOracleIncCURRValue(table, column);
    }

    @Override
    public String column2SQL4WhereSQL(String field, int fieldType) {
        // string fields are trimmed before comparison
        if (fieldType == 1) {
            // Wraps the quoted column in trim(), so values with trailing spaces still compare
            // equal.
            return "trim(" + column2SQL(field) + ")";
        } else {
            return column2SQL(field);
        }
    }

    /**
     * Needs an earlier createSequence on this instance. For example, table "\"ORDERS\"", sequence
     * ORDERS_SEQ and column ID give trigger ORDERSTg, which assigns ORDERS_SEQ.nextval to :new.ID
     * before each insert.
     */
    public void createTrigger(Connection conn) {
        if (StringUtils.isBlank(sequenceName)) {
            return;
        }
        String trigger = table.substring(1, table.length() - 1) + "Tg";
        StringBuffer sb = new StringBuffer();
        sb.append("create or replace trigger ").append(trigger)
                .append(" before insert on ").append(table)
                .append(" for each row begin select ").append(sequenceName)
                .append(".nextval into :new.").append(column)
                .append(" from dual; end;");
        executeTrigger(conn, sb);
    }

    /**
     * SQL errors are logged, not thrown; the statement is closed on the success path and again in
     * the error path.
     */
    private void executeTrigger(Connection conn, StringBuffer sb) {
        Statement statement = null;
        try {
            statement = conn.createStatement();
            statement.execute(sb.toString());
            statement.close();
        } catch (SQLException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e1) {
                    FRLogger.getLogger().error(e1.getMessage(), e1);
                }
            }
        }
    }

    @Override
    public String columnType2SQL(int columnType, String columnTypeName) {
        // Evaluated before the switch for every type, so columnTypeName must be a decimal integer
        // string even for types that ignore it; otherwise Integer.valueOf throws
        // NumberFormatException. "5000" gives VARCHAR2(4000), while "200" stays VARCHAR2(200).
        String varcharSize = Integer.valueOf(columnTypeName) > MAXIMUMSIZE ? "4000" : columnTypeName;
        switch (columnType) {
            case Types.BIT:
                return "VARCHAR2(1)";
            case Types.TINYINT:
                return "NUMBER";
            case Types.BIGINT:
                return "NUMBER";
            case Types.LONGVARBINARY:
                return "LONG RAW";
            case Types.VARBINARY:
                // Unlike VARCHAR, the RAW and CHAR cases use columnTypeName as given, without the
                // 4000 cap.
                return "RAW(" + columnTypeName + ")";
            case Types.BINARY:
                return "RAW(" + columnTypeName + ")";
            case Types.LONGVARCHAR:
                return "LONG";
            case Types.CHAR:
                return "CHAR(" + columnTypeName + ")";
            case Types.NUMERIC:
                return "NUMBER";
            case Types.DECIMAL:
                return "NUMBER";
            case Types.INTEGER:
                return "NUMBER";
            case Types.SMALLINT:
                return "NUMBER";
            case Types.FLOAT:
                return "NUMBER";
            case Types.REAL:
                return "NUMBER";
            case Types.DOUBLE:
                return "NUMBER";
            case Types.VARCHAR:
                return "VARCHAR2(" + varcharSize + ")";
            case Types.BOOLEAN:
                return "NUMBER(1,0)";
            case Types.OTHER:
                return "NCLOB";
            default:
                //其他情况就改为默认类型
                return TypeUtils.getTypeName(columnType);
        }
    }


    /**
     * Asks the database for the connected user's name, which is used as that user's schema. The
     * value from the last row is kept. Any error is logged and an empty string is returned.
     */
    public static String getOracleCurrentUserSchema(Connection con) {
        String currentSchema = StringUtils.EMPTY;
        String query_sql = "select user from dual";
        try {
            PreparedStatement stat = con.prepareStatement(query_sql);
            ResultSet res = stat.executeQuery();
            while (res.next()) {
                currentSchema = res.getString("user");
            }
            res.close();
            stat.close();
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
        return currentSchema;
    }


    private String getOracleSQL(String schema) {
        String query_sql = "select owner,table_name from all_tables";
        if (StringUtils.isNotBlank(schema)) {
            // The placeholder is added only for a non-blank schema, and getTableProcedure binds it
            // under the same condition; a blank schema lists every table in all_tables.
            query_sql += " where owner=?";
        }
        return query_sql;
    }

    /**
     * Doubles single quotes so the value can sit inside a '...' literal; for example, O'Brien
     * becomes O''Brien. A null input is returned as null, and string concatenation then writes the
     * text null between the quotes.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }


    @Override
    public TableProcedure[] getTableProcedure(com.fr.data.impl.Connection conn, Connection connection, String schema, boolean isRefresh) throws Exception {

        List tableProcedureList = new ArrayList();

        String currentSchema = getOracleCurrentUserSchema(connection);
        // The catalog is queried only on an explicit refresh or when the requested schema is the
        // connected user's; otherwise an empty array is returned without any query.
        if ((isRefresh || ComparatorUtils.equals(currentSchema, schema))) {
            PreparedStatement stat = connection.prepareStatement(getOracleSQL(schema));
            if (StringUtils.isNotBlank(schema)) {
                stat.setString(1, schema);
            }
            ResultSet res = stat.executeQuery();
            while (res.next()) {
                // Each row becomes a TABLE entry. Its name first passes through
                // processCharsetDB2Server with the platform connection.
                tableProcedureList.add(new TableProcedure(res.getString("owner"), processCharsetDB2Server(res.getString("table_name"), conn), "TABLE", this));
            }
            res.close();
            stat.close();
        }
        return (TableProcedure[]) tableProcedureList.toArray(new TableProcedure[tableProcedureList.size()]);
    }

    /**
     * 获取储存过程.
     *
     * @param conn     数据库连接
     * @param rs       存储过程结果集
     * @param catalog  数据库
     * @param database schema
     * @return 返回存储过程的列表
     */
    @Override
    public TableProcedure[] getProcedureList(Connection conn, ResultSet rs, String catalog, String database) {
        // Procedures are listed only for the connected user's own schema, because
        // getUserStoreProcedure reads user_source, which holds only that user's objects.
        if (!ComparatorUtils.equals(getOracleCurrentUserSchema(conn), database)) {
            return new TableProcedure[0];
        }
        return getUserStoreProcedure(conn, database);
    }


    private TableProcedure[] getUserStoreProcedure(Connection conn, String database) {
        List tableProcedureList = new ArrayList();
        // user_source stores one row per source line, so DISTINCT reduces the result to one row
        // per package or procedure.
        String sql = "select distinct name, type from user_source where type in ('PACKAGE','PROCEDURE')";

        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                String name = rs.getString("name");
                if (ComparatorUtils.equals("PACKAGE", rs.getString("type"))) {
                    // Each package is expanded into its member procedures; a standalone procedure
                    // is added directly with the given database as its schema.
                    dealPackageStoreProcedure(tableProcedureList, conn.getMetaData(), database, name);
                } else {
                    tableProcedureList.add(new TableProcedure(database, name, "PROCEDURE", this));
                }
            }
            rs.close();
            ps.close();
        } catch (SQLException e) {
            // On an SQLException the entries collected so far are still returned.
            FRLogger.getLogger().errorWithServerLevel(e.getMessage(), e);
        }

        return (TableProcedure[]) tableProcedureList.toArray(new TableProcedure[tableProcedureList.size()]);
    }

    private void dealPackageStoreProcedure(List<TableProcedure> tableProcedureList, DatabaseMetaData dm, String database, String packageName) {
        ResultSet procedures = null;
        try {
            // Passes the package name as the catalog argument, which the Oracle driver uses to
            // select a package's procedures; columns 1, 2 and 3 are the standard catalog, schema
            // and procedure-name columns.
            procedures = dm.getProcedures(packageName, database, "%");
            while (procedures.next()) {
                String procedurename = procedures.getString(3);
                int index = procedurename.lastIndexOf(";");
                // Text after the last ';' is dropped, and the catalog is then prefixed. For
                // example, GET_ROWS;1 in package PKG becomes PKG.GET_ROWS. A ';' in position 0 is
                // left in place.
                if (index > 0) {
                    procedurename = procedurename.substring(0, index);
                }
                String procedureLink = procedures.getString(1);
                procedurename = procedureLink + "." + procedurename;
                tableProcedureList.add(new TableProcedure(procedures.getString(2), procedurename, "PROCEDURE", this));
            }
            procedures.close();
        } catch (SQLException e) {
            FRLogger.getLogger().errorWithServerLevel(e.getMessage(), e);
        }
    }

    @Override
    public String getLimitString(String sql, int offset, int limit) {
        // Trimmed first so that trailing whitespace cannot hide a final " for update".
        sql = sql.trim();
        boolean isForUpdate = false;
        final String forUpdateClause = " for update";

        // strip the for-update clause and append it again after the paging wrapper
        if (sql.toLowerCase().endsWith(forUpdateClause)) {
            sql = sql.substring(0, sql.length() - forUpdateClause.length());
            isForUpdate = true;
        }
        StringBuffer pagingSelect = new StringBuffer(sql.length() + EXPRESSION_PADDING);
        // ROWNUM is numbered in the inner query and filtered in the outer one, because Oracle
        // assigns ROWNUM as rows are returned. A plain "rownum > 20" would therefore match
        // nothing. With offset 20 and limit 10, the inner query keeps rownum <= 30 and the outer
        // query keeps rownum_ > 20, giving rows 21 to 30 plus an extra rownum_ column.
        pagingSelect.append("select * from ( select row_.*, rownum rownum_ from ( ");
        pagingSelect.append(sql);
        pagingSelect.append(" ) row_ where rownum <= "
                + (offset + limit) + ") where rownum_ > " + offset);

        if (isForUpdate) {
            pagingSelect.append(" for update");
        }
        return pagingSelect.toString();
    }

    @Override
    public String quartzDelegateClass() {
        // The Quartz JDBC job-store delegate class for Oracle, set under the key returned by
        // quartzDelegateKey.
        return "org.quartz.impl.jdbcjobstore.oracle.OracleDelegate";
    }

    @Override
    public String quartzDelegateKey() {
        return "org.quartz.jobStore.driverDelegateClass";
    }

    @Override
    public String defaultValidationQuery(Connection conn) {
        // dual is Oracle's one-row table, so this query always returns a single row when the
        // connection works.
        return "select 1 from dual";
    }

    @Override
    public StoreProcedureParameter[] getStoreProcedureDeclarationParameters(Connection conn, String sqlString, String storeParameterDesc) {
        List storeParameterList = new ArrayList();
        // Each row of the query built by getProcedureParametersSql is one argument, in the
        // argument's declared position order.
        String sql = getProcedureParametersSql(sqlString);

        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            int index = 0;
            while (rs.next()) {
                index++;
                String argument = rs.getString("argument_name");
                String dataType = rs.getString("Data_type");
                String inOut = rs.getString("in_out");
                String plsType = rs.getString("pls_type");
                dataType = dataType == null ? StringUtils.EMPTY : dataType;

                int type;
                // Any data type containing CURSOR is registered as an Oracle cursor; every other
                // argument type comes from its pls_type.
                if (dataType.toUpperCase().indexOf("CURSOR") > -1) {
                    type = oracle.jdbc.OracleTypes.CURSOR;
                } else {
                    type = sql2ColumnTypeForProcedure(plsType);
                }

                StoreProcedureParameter parameter;
                // The description is attached only to VARCHAR-typed arguments and only when it is
                // non-empty. An argument with no name is called storeParameter plus its 1-based
                // row number, for example storeParameter1.
                if (dataType.toUpperCase().indexOf("VARCHAR") != -1 && StringUtils.isNotEmpty(storeParameterDesc)) {
                    parameter = new StoreProcedureParameter(argument == null ? "storeParameter" + index : argument,
                            storeParameterDesc, sql2ParameterType(inOut), type);
                } else {
                    parameter = new StoreProcedureParameter(argument == null ? "storeParameter" + index : argument,
                            sql2ParameterType(inOut), type);
                }
                storeParameterList.add(parameter);
            }
            return (StoreProcedureParameter[]) storeParameterList.toArray(new StoreProcedureParameter[storeParameterList.size()]);
        } catch (SQLException e) {
            // On an SQLException the arguments read so far are returned after the finally block
            // closes the result set and statement.
            FRLogger.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
        }
        return (StoreProcedureParameter[]) storeParameterList.toArray(new StoreProcedureParameter[storeParameterList.size()]);
    }

    @Override
    public SQLTypeHandlerFactory buildSQLTypeHandlerFactory() {
        return oracleDialectSQLTypeHandlerFactory;
    }

    @Override
    public String getProcedureParametersSql(String sql) {
        // Splits the name on dots. Exactly three parts are read as something.package.procedure,
        // and the first part is ignored. For example, S.PKG.P looks up OBJECT_NAME 'P' with
        // PACKAGE_NAME 'PKG'. Any other count uses only the last part as a standalone procedure,
        // so S.P looks up 'P' with no package.
        String[] sqlArray = sql.split("\\.");
        String sqlTemp = null;
        if (sqlArray.length == 3) {
            String packageName = sqlArray[1];
            String procedureName = sqlArray[2];
            sqlTemp = "select argument_name, Data_type, in_out, pls_type from sys.user_arguments " +
                    "WHERE OBJECT_NAME=" + "'" + quoteLiteral(procedureName) + "'" + " and PACKAGE_NAME=" + "'" + quoteLiteral(packageName) + "'"
                    + " order by position";
        } else {
            String procedureName = sqlArray[sqlArray.length - 1];
            sqlTemp = "select argument_name, Data_type, in_out, pls_type from sys.user_arguments " +
                    "WHERE OBJECT_NAME=" + "'" + quoteLiteral(procedureName) + "'" + " and PACKAGE_NAME is null order by position";
        }
        return sqlTemp;
    }


    @Override
    public String getTableCommentName(Connection conn, String tableName, String schema, String link) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String tableComment;
        try {
            // Table name and owner are bound parameters; only the optional database-link suffix is
            // concatenated into the SQL.
            stmt = conn.prepareStatement("select comments as table_comment from all_tab_comments"
                    + getDBLinkValue(link) + " where table_name = ?" +
                    " and owner = ?");
            stmt.setString(1, tableName);
            stmt.setString(2, schema);
            rs = stmt.executeQuery();
            // No matching row, or any SQLException, gives an empty string; a row whose comment is
            // null returns null.
            if (rs.next()) {
                tableComment = rs.getString("table_comment");
            } else {
                return StringUtils.EMPTY;
            }
        } catch (SQLException e) {
            return StringUtils.EMPTY;
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
        }
        return tableComment;
    }

    public static String getDBLinkValue(String link) {
        if (StringUtils.isBlank(link)) {
            return "";
        } else {
            return "@" + link;
        }
    }

    private String getTableInfoString(String schema, String tableName, String link) {
        Table table = new Table(schema, tableName);
        // The condition 1=2 returns no rows, but the result set's metadata still describes every
        // column of the table.
        return "select * from " + table2SQL(table) + getDBLinkValue(link) + " where 1=2";
    }

    private static String getTablePrimayKeyString(String schema, String tableName, String link) {
        // Values are inlined through quoteLiteral because getDBLinkTableFieldsInfo runs this with
        // a plain Statement. Constraint type 'P' selects primary-key constraints.
        return "select col.column_name from all_constraints" + getDBLinkValue(link) + " con, all_cons_columns" +
                getDBLinkValue(link) + " col where con.constraint_name = col.constraint_name " +
                " and col.owner = '" + quoteLiteral(schema) + "'" + " and con.constraint_type='P' and col.table_name= '" + quoteLiteral(tableName) + "'";
    }


    @Override
    public List<FieldMessage> getTableFieldsMessage(Connection conn, String tableName, String schema, String link) {
        List<FieldMessage> fieldMessages;
        // Local tables use the inherited metadata lookup; tables behind a link are described
        // through the zero-row query in getDBLinkTableFieldsInfo.
        if (StringUtils.isBlank(link)) {
            fieldMessages = super.getTableFieldsMessage(conn, tableName, schema, link);
        } else {
            fieldMessages = getDBLinkTableFieldsInfo(conn, tableName, schema, link);
        }

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement("select column_name, comments as column_comment from all_col_comments"
                    + getDBLinkValue(link) + " where OWNER = ?" +
                    " and table_name = ?");
            stmt.setString(1, schema);
            stmt.setString(2, tableName);
            rs = stmt.executeQuery();
            Map<String, String> map = new HashMap<String, String>();
            while (rs.next()) {
                // Comments are matched to fields by exact column name; fields with no entry keep
                // whatever comment they already had.
                map.put(rs.getString("COLUMN_NAME"), rs.getString("COLUMN_COMMENT"));
            }
            if (fieldMessages != null) {
                for (FieldMessage fieldMessage : fieldMessages) {
                    String columnName = fieldMessage.getColumnName();
                    if (map.containsKey(columnName)) {
                        fieldMessage.setColumnComment(map.get(columnName));
                    }
                }
            }
        } catch (SQLException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return fieldMessages;
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
        }

        return fieldMessages;
    }

    private List<FieldMessage> getDBLinkTableFieldsInfo(Connection conn, String tableName, String schema, String link) {
        Statement st = null;
        ResultSet rs = null;
        ResultSet pk_rs = null;
        try {
            st = conn.createStatement();
            Set<String> pris_name = new HashSet<String>();
            // The primary-key names are read first. Under JDBC, running the next query on the same
            // Statement closes this result set.
            pk_rs = st.executeQuery(getTablePrimayKeyString(schema, tableName, link));

            while (pk_rs.next()) {
                pris_name.add(pk_rs.getString("COLUMN_NAME"));
            }

            rs = st.executeQuery(getTableInfoString(schema, tableName, link));

            ResultSetMetaData rsm = rs.getMetaData();
            int count = rsm.getColumnCount();
            List result = new ArrayList();
            for (int i = 0; i < count; i++) {
                // JDBC column indexes start at 1; a field is flagged as primary key when its label
                // appears in the key set.
                String columnName = rsm.getColumnLabel(i + 1);
                FieldMessage fieldMessage = this.createFieldMessage();
                fieldMessage.setColumnName(columnName);
                fieldMessage.setColumnType(rsm.getColumnType(i + 1));
                fieldMessage.setColumnSize(rsm.getColumnDisplaySize(i + 1));
                fieldMessage.setPrimaryKey(pris_name.contains(columnName));
                result.add(fieldMessage);
                rsm.getScale(i + 1);
            }
            return result;
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.closeResultSet(pk_rs);
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(st);
        }
        return null;
    }

    @Override
    public String getStoreProcedureText(Connection conn, String sqlString, String storeParameterDesc) {
        String[] sqlArray = sqlString.split("\\.");
        String sql = StringUtils.EMPTY;
        boolean hasPackage = sqlArray.length == 3 && this instanceof OracleDialect;
        if (hasPackage) {
            // Three-part names fetch the whole body of the middle-part package; other names fetch
            // a standalone procedure by its last part.
            sql = getProcedureSql(sqlArray[sqlArray.length - 2], sqlArray[sqlArray.length - 1]);
        } else {
            sql = getProcedureSql(sqlArray[sqlArray.length - 1]);
        }

        if (StringUtils.isEmpty(sql)) {
            return " Not Support Yet";
        }

        Statement st = null;
        ResultSet ownerRS = null;
        ResultSet rs = null;
        String text = StringUtils.EMPTY;
        //1、call default schema(self)
        try {
            st = conn.createStatement();
            rs = st.executeQuery(sql);
            while (rs.next()) {
                String str = rs.getString(getValueName());
                text += str;
            }
        } catch (SQLException e) {
            FRLogger.getLogger().error(e.getMessage());
            return "ERROR FETCHING...";
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(st);
        }

        //2、call other schema
        try {
            // The fallback runs only when the first pass found no text. It always searches for a
            // standalone procedure named by the last part, even for package names. If several
            // owners match, the last row's owner is used.
            if (StringUtils.isEmpty(text)) {
                st = conn.createStatement();
                ownerRS = st.executeQuery(getOwner(sqlArray[sqlArray.length - 1]));
                String owner = StringUtils.EMPTY;
                while (ownerRS.next()) {
                    owner = ownerRS.getString("OWNER");
                }

                rs = st.executeQuery(getProcedureSql(owner, StringUtils.EMPTY, sqlArray[sqlArray.length - 1]));
                while (rs.next()) {
                    String str = rs.getString(getValueName());
                    text += str;
                }

                if (StringUtils.isEmpty(text)) {
                    text = "ERROR FETCHING...";
                }

            }
        } catch (SQLException e) {
            FRLogger.getLogger().error(e.getMessage());
            return "ERROR FETCHING...";
        } finally {
            DBUtils.closeResultSet(ownerRS);
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(st);
        }
        // Package text goes to dealWithOraclePacakge together with all name parts; standalone text
        // goes to dealWithShowText with the procedure name.
        return hasPackage ? dealWithOraclePacakge(text, sqlArray) : dealWithShowText(sqlArray[sqlArray.length - 1], text);
    }

    @Override
    protected String getProcedureSql(String procedureName) {
        // Ordering by line keeps the source lines in sequence, so concatenating the TEXT values in
        // getStoreProcedureText rebuilds the source.
        return "SELECT * FROM SYS.user_source WHERE NAME = " + "'" + quoteLiteral(procedureName) + "'"
                + " AND TYPE = 'PROCEDURE' ORDER BY NAME, LINE";
    }

    protected String getProcedureSql(String owner, String packageName, String procedureName) {
        // all_source also covers other schemas' objects visible to the user, so the owner found
        // through getOwner can be queried here.
        return "SELECT * FROM all_source WHERE OWNER = " + "'" + quoteLiteral(owner) + "'" +
                " AND NAME = " + "'" + quoteLiteral(procedureName) + "'"
                + " AND TYPE = 'PROCEDURE' ORDER BY NAME, LINE";
    }

    protected String getOwner(String procedureName) {
        // Can return one row per schema that owns a procedure of this name.
        return "SELECT OWNER FROM all_objects WHERE OBJECT_TYPE = 'PROCEDURE' "
                + "AND OBJECT_NAME = " + "'" + quoteLiteral(procedureName) + "'";
    }

    protected String getProcedureSql(String packageName, String procedureName) {
        // Returns every line of the named package body in line order.
        return "SELECT * FROM SYS.user_source WHERE NAME = " + "'" + quoteLiteral(packageName) + "' " +
                "AND TYPE = 'PACKAGE BODY' ORDER BY LINE";
    }

    @Override
    protected String getValueName() {
        // Column read from each user_source or all_source row in getStoreProcedureText.
        return "TEXT";
    }


    @Override
    public ResultSet createLimitResultSet(com.fr.data.impl.Connection connection, Connection conn, Statement st,
                                          String[] columns, String schema, String tableName, String link, long limitCount) throws SQLException {
        // ORACLE 优化过
        Table table = new Table(schema, tableName);
        String columnStr = StringUtils.join(",", columns);
        // Numbers the rows as no inside a subquery and keeps only those after limitCount. For
        // example, a limitCount of 100 returns rows 101 onward. The full query passes through
        // processCharset before running.
        String fetchSql = "select " + columnStr
                + " from ( SELECT ROWNUM no, " + columnStr + " FROM " + table2SQL(table) + getDBLinkValue(link) + " ) where no >" + limitCount;
        st.setFetchSize(2000);
        return st.executeQuery(processCharset(fetchSql, connection));
    }

    @Override
    public Statement createLimitUseStatement(Connection conn) throws SQLException {
        // Forward-only and read-only, the cursor type used by createLimitResultSet.
        return conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }


    @Override
    public String createLimitSQL(String sql, String[] columns, long limitCount) {
        String columnStr = StringUtils.join(",", columns);

        // Same skip-the-first-N pattern as createLimitResultSet, but around arbitrary SQL aliased
        // as t. The given columns must exist in that SQL's output.
        return "select " + columnStr + " from (select ROWNUM no," + columnStr + " from (" + sql + ") t) where no >" + limitCount;
    }

    @Override
    public String getSpecificRowSql(String sql, int row) {
        // row is 1-based; for example, row 5 returns only the fifth row of sql's result.
        return "select * from (select t.*, rownum rk from(" + sql + ") t) where rk = " + row;
    }

    @Override
    public String getRowRangeSql(String sql, int firstRow, int lastRow, String[] columns) {
        String selectClause = "select ";

        // A null or empty column array selects every column, including the extra raak column.
        if (columns == null || columns.length == 0) {
            selectClause += "*";
        } else {
            selectClause += StableUtils.join(columns, ",");
        }
        // Both bounds are exclusive on the low side and inclusive on the high side. With firstRow
        // 10 and lastRow 20, rows with raak 11 to 20 are returned.
        return selectClause + " from (select t.*, rownum raak from(" + sql + ") t) where raak > " + firstRow + " and raak < " + (lastRow + 1);
    }

    @Override
    public String getTopNRowSql(int n, Table table) {
        // With no offset, ROWNUM can be filtered directly without a wrapping subquery.
        return "select * from " + table2SQL(table) + " where rownum <= " + n;
    }

    @Override
    public boolean isNULL(Object pv) {
        // An empty string counts as null, in line with Oracle storing '' as NULL.
        return pv == null || StringUtils.isEmpty(pv.toString());
    }

    /**
     * 触发器改变
     *
     * @param conn      连接
     * @param table     SQL语句中使用到的表
     * @param actionKey SQL语句中使用到的参数
     */
    @Override
    public void notifyTriggerChange(Connection conn, Table table, TriggerAction actionKey) {
        StringBuffer sb = new StringBuffer();
        // The table name is quoted, so it is matched case-sensitively.
        sb.append("alter table ").append("\"").append(table.toString()).append("\"");
        if (actionKey == TriggerAction.DISABLE) {
            sb.append(" disable all triggers");
        } else {
            sb.append(" enable all triggers");
            try {
                // Re-enabling triggers first moves the table's sequence past the current maximum
                // id. A failure in that step is logged and the ALTER TABLE still runs.
                notifySequencesChange(conn, table);
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
        executeTrigger(conn, sb);
    }

    private void notifySequencesChange(Connection conn, Table table) throws Exception {
        Statement stmt = null;
        try {
            // Reads the maximum of a column named id. For an empty table MAX returns NULL, getLong
            // gives 0, and the sequence is left alone.
            String getMaxIdSQL = "SELECT MAX(\"id\") from \"" + table.toString() + "\"";
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(getMaxIdSQL);
            while (rs.next()) {
                long maxId = rs.getLong(1);
                if (maxId > 0) {
                    changeSequences(conn, table, maxId);
                }
            }
            rs.close();
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.closeStatement(stmt);
        }
    }

    private void changeSequences(Connection conn, Table table, long maxId) throws Exception {
        // Uses the same TABLE_SEQ naming as createOracleSequence, without stripping quotes; for
        // example, table ORDERS gives ORDERS_SEQ.
        String sequence = (table.toString() + "_seq").toUpperCase();
        // Temporarily sets the step to maxId, draws one value, then sets the step back to 1. If
        // the sequence stood at 5 and maxId is 120, NEXTVAL returns 125, and later inserts get 126
        // onward, above every existing id.
        String increaseSQL = "ALTER SEQUENCE " + sequence + " INCREMENT BY " + maxId;
        String nextvalSQL = "SELECT " + sequence + ".NEXTVAL FROM DUAL";
        String resetSQL = "ALTER SEQUENCE " + sequence + " INCREMENT BY 1";
        Statement stmt = null;
        boolean autoCommit = conn.getAutoCommit();
        try {
            conn.setAutoCommit(false);
            stmt = conn.createStatement();
            stmt.execute(increaseSQL);
            stmt.execute(nextvalSQL);
            stmt.execute(resetSQL);
            conn.commit();
        } catch (SQLException e) {
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException e1) {
                    FRLogger.getLogger().error(e.getMessage(), e1);
                }
            }
            FRLogger.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.closeStatement(stmt);
            // The caller's auto-commit setting is restored whether the statements succeeded or
            // failed.
            conn.setAutoCommit(autoCommit);
        }
    }


    @Override
    public boolean supportsUniqueViolationExceptionCheck() {
        return true;
    }

    @Override
    public boolean isUniqueViolationException(SQLException exception) {
        // Detects Oracle's unique-constraint error by the ORA-00001 code in the message text; a
        // null exception or a null message gives false.
        if (exception != null && exception.getMessage() != null && exception.getMessage().indexOf("ORA-00001") > -1) {
            return true;
        }
        return false;
    }

    @Override
    public Object[] remoteProcedureCall(Connection connection, String sql) throws SQLException {
        Object[] arr = new Object[2];
        CallableStatement call = null;
        Statement stmt = null;
        ResultSet rs = null;
        int[] resultParamIndex = new int[]{1};
        if (sql.indexOf("?") != -1) {
            // The count is the number of split pieces minus one; for example, "{call p(?,?)}"
            // splits into three pieces, giving 2 parameters.
            int paraCount = sql.split("\\?").length - 1;
            call = connection.prepareCall(sql);

            for (int i = 1; i <= paraCount; i++) {
                call.registerOutParameter(i, oracle.jdbc.OracleTypes.CURSOR);
            }

        } else {
            if (sql.indexOf("$[") != -1) {
                call = dealWithOracleProcedureStatement(connection, sql, resultParamIndex);
            } else {
                call = connection.prepareCall(sql);
            }
        }
        stmt = call;
        call.execute();
        if (call instanceof oracle.jdbc.OracleCallableStatement) {
            // The Oracle driver's statement returns the cursor directly; other statements go
            // through getObject.
            rs = ((OracleCallableStatement) call).getCursor(resultParamIndex[0]);
        } else {
            Object obj = call.getObject(resultParamIndex[0]);
            if (obj instanceof ResultSet) {
                rs = (ResultSet) obj;
            } else {
                // A non-ResultSet result is treated as SQL text. The callable is closed, and the
                // text is run on a new statement, which takes its place in the returned array.
                String text = obj.toString();
                call.close();
                stmt = connection.createStatement();
                rs = stmt.executeQuery(text);
            }
        }
        // The caller receives the statement and the result set and is responsible for closing
        // both.
        arr[0] = stmt;
        arr[1] = rs;

        return arr;
    }

    private static CallableStatement dealWithOracleProcedureStatement(Connection conn, String sql, int[] resultParamIndex) throws SQLException {
        Map paraTypeMap = new HashMap();
        boolean hasCorrect = false;
        int paraIndex = 1;
        StringBuffer sb = new StringBuffer();
        int lastIndex = 0;
        while (true) {
            int index = sql.indexOf("$[", lastIndex);
            if (index < 0) {
                sb.append(sql.substring(lastIndex));
                break;
            }

            sb.append(sql.substring(lastIndex, index));
            int end = sql.indexOf("]$", index + 2);
            // If no closing ]$ follows, scanning stops and the text from that $[ onward is not
            // copied into the statement.
            if (end <= index) {
                break;
            }
            String s = sql.substring(index + 2, end);
            if (s != null && s.length() > 0) {
                // A leading '@' makes this placeholder the result parameter even if an earlier
                // cursor placeholder had already been chosen.
                if (s.startsWith("@")) {
                    resultParamIndex[0] = paraIndex;
                    s = s.substring(1);
                    hasCorrect = true;
                }

                int type = DataCoreUtils.calculateOracleType(s);
                // Without an '@' marker, the first placeholder whose type is CURSOR becomes the
                // result parameter; later ones do not move it.
                if (type == oracle.jdbc.OracleTypes.CURSOR && !hasCorrect) {
                    resultParamIndex[0] = paraIndex;
                    hasCorrect = true;
                }

                paraTypeMap.put(new Integer(paraIndex), new Integer(type));
                lastIndex = end + 2;
                sb.append('?');
                paraIndex++;
            } else {
                lastIndex = end + 2;
            }
        }

        CallableStatement call = conn.prepareCall(sb.toString());
        // Each recorded placeholder becomes an out parameter; iteration order over the map does
        // not matter because each registration names its own index.
        for (Integer i : (Set<Integer>) paraTypeMap.keySet()) {
            call.registerOutParameter(i.intValue(), ((Integer) paraTypeMap.get(i)).intValue());
        }

        return call;
    }
}
