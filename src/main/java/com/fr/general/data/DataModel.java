/*
 * Defines a read-only table contract: column count, column lookup by name and by index, row
 * existence and row count, cell access by row and column, release of resources, and iteration over
 * the data. It also supplies one shared empty instance that reports no rows and no columns,
 * returns null for every name and value, and iterates nothing.
 */
package com.fr.general.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 基本数据表结构
 */
public interface DataModel extends Serializable {

    /**
     * Sentinel that getColumnIndex returns when no column has the given name; EMPTY_DATAMODEL
     * returns it for every name.
     */
    public static final int COLUMN_NAME_NOT_FOUND = -1;

    /**
     * 获取列数
     * @return
     * @throws TableDataException 取列数报错
     */
    public int getColumnCount() throws TableDataException;

    /**
     * 获取指定列索引
     * @param col
     * @return
     * @throws TableDataException
     */
    public int getColumnIndex(String col) throws TableDataException;

    /**
     * 获取指定列的列名
     * @param col
     * @return 本列不存在时，返回null
     * @throws TableDataException
     */
    public String getColumnName(int col) throws TableDataException;

    /**
     * 是否存在指定行
     * @param row
     * @return
     * @throws TableDataException
     */
    public boolean hasRow(int row) throws TableDataException;

    /**
     * 获取总行数
     * @return
     * @throws TableDataException
     */
    public int getRowCount() throws TableDataException;

    /**
     * 获取指定行(row)，指定列(col)的值
     * @param row
     * @param col
     * @return
     * @throws TableDataException
     */
    public Object getValueAt(int row, int col) throws TableDataException;

    /**
     * 释放数据源的资源
     * @throws Exception
     */
    public void release() throws Exception;

    /**
     * 获得Datamodel迭代器
     * @return
     */
    public Iterator getDataIterator();

    public Object getIteratorDataByColumn(Object value, int index);

    /**
     * 空数据源
     */
    public static final DataModel EMPTY_DATAMODEL = new DataModel() {

    	// DataModel extends Serializable, so the anonymous empty model is serializable and keeps
    	// this fixed identifier.
    	private static final long serialVersionUID = 4457423545960500801L;
    	
    	// Never filled, so getDataIterator hands out a fresh iterator with no elements on every
    	// call.
    	private List<RowData> data = new ArrayList<RowData>();
        @Override
        public int getColumnCount() {
            return 0;
        }

        @Override
        public int getColumnIndex(String columnName) throws TableDataException {
            // Any name, including null, is reported as not found, because the empty model has no
            // columns.
            return COLUMN_NAME_NOT_FOUND;
        }

        @Override
        public String getColumnName(int colIndex) {
            return null;
        }

        @Override
        public int getRowCount() {
            return 0;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return null;
        }

        @Override
        public boolean hasRow(int rowIndex) {
            // Consistent with getRowCount returning 0: no index, negative or positive, refers to a
            // row.
            return false;
        }

        // Holds nothing to free, so calling release any number of times has no effect.
        @Override
        public void release() throws Exception {
        }

        @Override
        public Iterator getDataIterator() {
            return data.iterator();
        }

        @Override
        public Object getIteratorDataByColumn(Object obj, int col) {
            return null;
        }
    };
}
