package com.fr.data.index;

import com.fr.general.data.DataModel;

public abstract class AbstractIndexDataModel {

    protected DataModel dataModel;

    public AbstractIndexDataModel(DataModel dataModel) {
    }

    protected void buildIndex(int column) {
    }

    public AbstractIndexDataModel() {
    }
}
