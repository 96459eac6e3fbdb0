package com.fr.data;

import com.fr.base.TableData;
import com.fr.stable.script.CalculatorKey;

/**
 * Holds table data by name.
 */
public interface TableDataSource {

    /**
     * Calculator attribute under which the current TableDataSource is kept.
     */
    public static final CalculatorKey KEY = CalculatorKey.createKey(TableDataSource.class.getName());

    /**
     * TableDataNameSpace passes the name as the toString of the variable.
     */
    TableData getTableData(String name);
}
