/*
 * Looks up a variable name as the name of table data in the TableDataSource that the calculator
 * keeps under TableDataSource.KEY, through one shared instance.
 */
package com.fr.base;

import com.fr.data.TableDataSource;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;

/**
 * Resolves a name to the table data of that name in the calculator's TableDataSource.
 */
public class TableDataNameSpace extends AbstractNameSpace {

    private static final TableDataNameSpace INSTANCE = new TableDataNameSpace();

    private TableDataNameSpace() {
    }

    public static NameSpace getInstance() {
        return INSTANCE;
    }

    public Object getVariable(Object var, CalculatorProvider cal) {
        // A null name or calculator, or an attribute that is not a TableDataSource, gives null
        // rather than an error.
        if (var == null || cal == null) {
            return null;
        }
        Object source = cal.getAttribute(TableDataSource.KEY);
        if (!(source instanceof TableDataSource)) {
            return null;
        }
        return ((TableDataSource) source).getTableData(var.toString());
    }
}
