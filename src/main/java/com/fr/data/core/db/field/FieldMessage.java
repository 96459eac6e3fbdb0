package com.fr.data.core.db.field;

public class FieldMessage {

    public String getColumnName() {
        return null;
    }

    public void setColumnName(String columnName) {
    }

    public void setColumnType(int columnType) {
    }

    public void setColumnSize(int columnSize) {
    }

    public void setPrimaryKey(boolean primaryKey) {
    }

    public void setColumnComment(String comment) {
    }
}
