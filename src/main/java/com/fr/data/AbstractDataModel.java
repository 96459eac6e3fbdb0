/*
 * Base data model that adds a row-bounds check and name-to-index lookup. Lookup uses a column-name
 * cache built once on first use from getColumnCount and getColumnName. Iterator access defaults to
 * the empty model's behaviour.
 */
package com.fr.data;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.stable.collections.map.ObjectIntMap;

import java.util.Iterator;

public abstract class AbstractDataModel implements DataModel {

    public boolean hasRow(int i) throws TableDataException {
        return i >= 0 && i < getRowCount();
    }

    /**
     * Integer.MIN_VALUE can never be a real column index, so it marks a missing name.
     */
    public static final int NOT_CONTAINS = Integer.MIN_VALUE;
    
    private transient volatile ObjectIntMap<String> columnCacheMap;
    
    public int getColumnIndex(String columnName) throws TableDataException {
        if (columnName == null) {
            return NOT_CONTAINS;
        }
        // The exact name is tried first, then its lowercase form. For a column "Unit Price" at
        // index 2, the cache holds "Unit Price", "UnitPrice", "unit price" and "unitprice". So
        // "UNITPRICE" misses the exact lookup but its lowercase "unitprice" returns 2.
        int index = initColumnCacheMap().get(columnName, NOT_CONTAINS);
        return index == NOT_CONTAINS ? initColumnCacheMap().get(columnName.toLowerCase(), NOT_CONTAINS) : index;
    }

    private ObjectIntMap<String> initColumnCacheMap() throws TableDataException {
        if (columnCacheMap == null) {
            synchronized (this) {
                // This is double-checked locking on a volatile field, so only the first caller
                // builds the map.
                if (columnCacheMap == null) {
                    // Filled in a local and published only when complete, as readers skip the lock.
                    ObjectIntMap<String> map = new ObjectIntMap<String>();
                    int columnCount = getColumnCount();
                    for (int i = 0; i < columnCount; i++) {
                        String name = getColumnName(i);
                        if (name == null) {
                            continue;
                        }
                        // If several columns share a key, the later column overwrites the earlier
                        // one, so the highest index wins.
                        map.put(name, i);
                        map.put(name.replaceAll(" ", ""), i);
                        name = name.toLowerCase();
                        map.put(name, i);
                        map.put(name.replaceAll(" ", ""), i);
                    }
                    columnCacheMap = map;
                }
            }
        }
        return columnCacheMap;
    }

    public void release() throws Exception {
        // The map is cleared in place and the field stays non-null. Later lookups therefore use
        // the emptied map and do not rebuild it.
        if (columnCacheMap != null) {
            columnCacheMap.clear();
        }
    }
    
    public Iterator getDataIterator() {
    	return DataModel.EMPTY_DATAMODEL.getDataIterator();
    }

    public Object getIteratorDataByColumn(Object rowData, int columnIndex) {
    	return DataModel.EMPTY_DATAMODEL.getIteratorDataByColumn(rowData, columnIndex);
    }
}
