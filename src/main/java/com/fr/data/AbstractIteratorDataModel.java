/*
 * Data model over a list of RowData supplied through setData. getValueAt either has the subclass
 * extract the column from the row's raw object or reads the column directly from the RowData,
 * depending on isUseIterator.
 */
package com.fr.data;

import com.fr.general.data.DataModel;
import com.fr.general.data.RowData;
import com.fr.general.data.TableDataException;

import java.util.Iterator;
import java.util.List;

/**
 * 基于行数据列表取数的数据模型。
 * 
 * 
 */

public abstract class AbstractIteratorDataModel extends AbstractDataModel {

	private List<RowData> data;
	//use iterator data
	@Override
	public Iterator getDataIterator() {
		if (null != data) {
			return data.iterator();
		} else {
			return DataModel.EMPTY_DATAMODEL.getDataIterator();
		}
	}
	@Override
	public abstract Object getIteratorDataByColumn(Object rowData,
			int columnIndex);

	/**
	 * 缺省是iterator,子类返回false表示按列下标直接从行数据取值
	 * @return
	 */
	public boolean isUseIterator(){
		return true;
	}
	@Override
	public Object getValueAt(int row, int column) throws TableDataException {
		// Without data, or with a row at or beyond the list size, the value is null. A negative
		// row index throws from List.get.
		if (null != data && data.size()>row) {
			if(isUseIterator()){
			    return getIteratorDataByColumn(data.get(row).getRowData(), column);
			}else{
				return data.get(row).getColumnData(column);
			}
		}
		return null;
	}

	public void setData(List<RowData> data) {
		this.data = data;
	}
	
	public void release() throws Exception {
		super.release();
		// setData stores the caller's list itself, so release empties that same list.
		if (null != data) {
			data.clear();
		}
	}

}
