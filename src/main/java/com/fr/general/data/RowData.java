/*
 * Contract for one row of data, read by column index or as a whole.
 */
package com.fr.general.data;

public interface RowData {

    Object getColumnData(int index);

    Object getRowData();
}
