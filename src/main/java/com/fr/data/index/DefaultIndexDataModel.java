/*
 * Keeps one Index per column in a list that grows on demand and is filled lazily. buildIndex does
 * nothing; instead, the first getRowByKey or getAllRowByKey on a column creates an
 * IntelligentIndex for it, stores it with setIndex and reuses it afterwards. An index set
 * explicitly through setIndex takes the place of that default.
 */
package com.fr.data.index;

import com.fr.general.data.DataModel;
import com.fr.general.data.index.Index;
import com.fr.general.data.index.IndexException;

import java.util.ArrayList;

/**
 * Model生成默认索引：不生成索引，调用索引时再用IntelligentIndex动态生成索引。
 */
public class DefaultIndexDataModel extends AbstractIndexDataModel {
    private ArrayList<Index> indexes = new ArrayList<Index>();

    public DefaultIndexDataModel(DataModel dataModel) {
        super(dataModel);
    }

    @Override
    protected void buildIndex(int column) {
        //doNothing
    }

    public void setIndex(int column, Index index) {
        // Pads with nulls so set never goes past the end; setIndex(3, idx) on an empty list adds
        // four nulls and then replaces the one at position 3.
        ensureCapacity(column + 1);

        indexes.set(column, index);
    }

    private void ensureCapacity(int capacity) {
        while (indexes.size() < capacity) {
            indexes.add(null);
        }
    }

    protected Index getIndex(int column) {
        // A column past the end of the list gives null, which findIndex treats as not yet indexed.
        return notInRange(column) ? null : indexes.get(column);
    }

    private boolean notInRange(int column) {
        return column < 0 || column >= indexes.size();
    }

    public int getRowByKey(Object value, int columnIndex) throws IndexException {

        Index index = findIndex(columnIndex);

        return index.getRow(value);
    }

    public int[] getAllRowByKey(Object value, int columnIndex) throws IndexException {

        Index index = findIndex(columnIndex);

        return index.getAllRow(value);
    }

    private Index findIndex(final int column) {
        //已经建立过索引，直接返回。没有则用IntelligentIndex新建索引。
        Index index = getIndex(column);
        if (index == null) {
            index = new IntelligentIndex(dataModel, column);
            setIndex(column, index);
        }
        return index;
    }
}
