package com.fr.data.core.db.tableObject;

import java.util.List;

public abstract class AbstractModuleTables {

    protected List<TableObject> tableObjectList;

    protected void initTableObjectList() {
    }
}
