package com.fr.data.core.db.tableObject;

/**
 * The size a column type is declared with; 0 means not given.
 */
public class ColumnSize {

    private int size;

    /**
     * For types whose size is not given, such as TIMESTAMP.
     */
    public ColumnSize() {
        this(0);
    }

    public ColumnSize(int size) {
        this.size = size;
    }

    /**
     * @return the size, 0 when not given
     */
    public int getSize() {
        return size;
    }
}
