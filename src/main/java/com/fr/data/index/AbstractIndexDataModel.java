package com.fr.data.index;

import com.fr.general.data.DataModel;

/**
 * A data model wrapped with indexes on its columns.
 */
public abstract class AbstractIndexDataModel {

    /**
     * Kept as given; the indexes are built over its rows.
     */
    protected DataModel dataModel;

    public AbstractIndexDataModel(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Builds the index of a column.
     */
    protected abstract void buildIndex(int column);
}
