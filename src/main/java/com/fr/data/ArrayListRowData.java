/*
 * A row held as a list of column values. getRowData returns that list itself, and indexes at or
 * past its size read as null.
 */
package com.fr.data;

import com.fr.general.data.RowData;

import java.util.ArrayList;
import java.util.List;

public class ArrayListRowData implements RowData {
	
	private List<Object> columnsData;

	public ArrayListRowData(List<Object> columnsData) {
		super();
		this.columnsData = columnsData;
	}

	public ArrayListRowData() {
		this(new ArrayList<Object>());
	}
	
	public void addColumnData(Object data){
		// The list is created on first add when the constructor was given null.
		if(null == columnsData){
			columnsData = new ArrayList<Object>();
		}
		this.columnsData.add(data);
	}

	@Override
	public Object getColumnData(int index) {
		if (null != columnsData) {
			// Only indexes past the end are guarded; a negative index throws from List.get.
			if (columnsData.size() > index) {
				return columnsData.get(index);
			}
		}
		return null;
	}

	@Override
	public Object getRowData() {
		return this.columnsData;
	}

}
