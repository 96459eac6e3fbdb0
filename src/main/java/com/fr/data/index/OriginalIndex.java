/*
 * Fallback index that keeps Entries in row order and answers each lookup by a linear scan,
 * comparing values with ComparatorUtils.equals rather than the configured comparator. Because
 * buildIndex only extracts and never sorts, an Entry's array position is its row number. search
 * therefore returns the first matching position, and searchAll returns every matching position in
 * ascending row order.
 */
package com.fr.data.index;

import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.data.index.IndexException;

import java.util.ArrayList;
import java.util.List;

/**
 * 原始的索引算法，逐行比较，不排序，应急的时候使用
 */
public class OriginalIndex extends AbstractIndex {

    public OriginalIndex() {
        super();
    }

    public OriginalIndex(DataModel dataModel, int column) {
        super(dataModel, column);
    }

    @Override
    public int search(Object key) {
        for (int i = 0; i < indexes.length; i++) {
            if (isEquals(key, indexes[i])) {
                return i;
            }
        }
        return -1;
    }

    private boolean isEquals(Object key, Object indexKey) {
    	// Either side is unwrapped when it is an Entry, so a raw key and an Entry compare by the
    	// stored value.
    	if(indexKey instanceof Entry) {
    		indexKey = ((Entry)indexKey).key;
    	}
    	if(key instanceof Entry) {
    		key = ((Entry)key).key;
    	}
        return ComparatorUtils.equals(key, indexKey);
    }

    @Override
    public int[] searchAll(Object key) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < indexes.length; i++) {
            if (isEquals(key, indexes[i])) {
                list.add(i);
            }
        }
        // With no match the list is empty and an empty array is returned.
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    @Override
    public void buildIndex() throws IndexException {
        try {
            this.extractIndex();
        } catch (TableDataException e) {
            throw new IndexException(e.getMessage(), e);
        }
    }
}
