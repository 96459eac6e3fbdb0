package com.fr.data.core.db.dialect;

import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.field.FieldMessage;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public abstract class AbstractDialect implements Dialect {

    protected String left_quote;

    protected String right_quote;

    public String defaultValidationQuery(java.sql.Connection conn) {
        return null;
    }

    public String table2SQL(Table table) {
        return null;
    }

    public String column2SQL(String column) {
        return null;
    }

    public int getFetchSize() {
        return 0;
    }

    public String createSequence(java.sql.Connection connection, String table, String column, String sequence) {
        return null;
    }

    public String getIdentitySelectString(String table, String column, int type) throws Exception {
        return null;
    }

    public String column2SQL4WhereSQL(String field, int fieldType) {
        return null;
    }

    public String columnType2SQL(int columnType, String columnTypeName) {
        return null;
    }

    public TableProcedure[] getTableProcedure(com.fr.data.impl.Connection conn, java.sql.Connection connection, String schema, boolean isRefresh) throws Exception {
        return null;
    }

    public TableProcedure[] getProcedureList(java.sql.Connection conn, ResultSet rs, String catalog, String database) {
        return null;
    }

    public String getLimitString(String sql, int offset, int limit) {
        return null;
    }

    public String quartzDelegateClass() {
        return null;
    }

    public String quartzDelegateKey() {
        return null;
    }

    public StoreProcedureParameter[] getStoreProcedureDeclarationParameters(java.sql.Connection conn, String sqlString, String storeParameterDesc) {
        return null;
    }

    public SQLTypeHandlerFactory buildSQLTypeHandlerFactory() {
        return null;
    }

    public String getProcedureParametersSql(String sql) {
        return null;
    }

    public String getTableCommentName(java.sql.Connection conn, String tableName, String schema, String link) {
        return null;
    }

    public List<FieldMessage> getTableFieldsMessage(java.sql.Connection conn, String tableName, String schema, String link) {
        return null;
    }

    public String getStoreProcedureText(java.sql.Connection conn, String sqlString, String storeParameterDesc) {
        return null;
    }

    protected String getProcedureSql(String procedureName) {
        return null;
    }

    protected String getValueName() {
        return null;
    }

    public ResultSet createLimitResultSet(com.fr.data.impl.Connection connection, java.sql.Connection conn, Statement st, String[] columns, String schema, String tableName, String link, long limitCount) throws SQLException {
        return null;
    }

    public Statement createLimitUseStatement(java.sql.Connection conn) throws SQLException {
        return null;
    }

    public String createLimitSQL(String sql, String[] columns, long limitCount) {
        return null;
    }

    public String getSpecificRowSql(String sql, int row) {
        return null;
    }

    public String getRowRangeSql(String sql, int firstRow, int lastRow, String[] columns) {
        return null;
    }

    public String getTopNRowSql(int n, Table table) {
        return null;
    }

    public boolean isNULL(Object pv) {
        return false;
    }

    public void notifyTriggerChange(java.sql.Connection conn, Table table, TriggerAction actionKey) {
    }

    public boolean supportsUniqueViolationExceptionCheck() {
        return false;
    }

    public boolean isUniqueViolationException(SQLException exception) {
        return false;
    }

    public Object[] remoteProcedureCall(java.sql.Connection connection, String sql) throws SQLException {
        return null;
    }

    protected String processCharsetDB2Server(String s, com.fr.data.impl.Connection conn) {
        return null;
    }

    protected String processCharset(String sql, com.fr.data.impl.Connection conn) {
        return null;
    }

    protected int sql2ColumnTypeForProcedure(String type) {
        return 0;
    }

    protected int sql2ParameterType(String inOut) {
        return 0;
    }

    protected FieldMessage createFieldMessage() {
        return null;
    }

    protected String dealWithOraclePacakge(String text, String[] sqlArray) {
        return null;
    }

    protected String dealWithShowText(String name, String text) {
        return null;
    }
}
