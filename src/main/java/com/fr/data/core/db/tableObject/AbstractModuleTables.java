package com.fr.data.core.db.tableObject;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * The tables of one module.
 */
public abstract class AbstractModuleTables {

    protected List<TableObject> tableObjectList = new ArrayList<TableObject>();

    /**
     * Fills tableObjectList.
     */
    protected abstract void initTableObjectList();

    protected abstract void initIndexList(Connection conn);

    public abstract void generateIndexs(Connection conn);

    /**
     * Creates the tables that do not exist yet, then their indexes.
     */
    public void createTables(Connection conn) throws Exception {
        // initTableObjectList runs only while the list is empty, so later calls reuse the tables
        // it filled.
        if (tableObjectList.isEmpty()) {
            initTableObjectList();
        }
        for (TableObject tableObject : tableObjectList) {
            tableObject.createTable(conn);
        }
        // Runs only after every table exists. If one createTable throws, the remaining tables and
        // all the indexes are skipped.
        generateIndexs(conn);
    }
}
