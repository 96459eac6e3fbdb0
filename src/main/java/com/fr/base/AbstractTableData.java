/*
 * Default TableData base: column names are empty, and the privilege, parameter and type-filter
 * hooks do nothing. The timeout variant falls back to createDataModel, and cache keys come from
 * the table's own resolved parameters.
 */
package com.fr.base;

import com.fr.data.TableDataSource;
import com.fr.data.impl.DataCacheKey;
import com.fr.data.impl.ParameterCacheKey;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;

import java.util.ArrayList;

public abstract class AbstractTableData implements TableData {
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String[] getColumnNames(TableDataSource tds) {
        return new String[0];
    }


	public void registerNoPrivilege(ArrayList<String> lst, String database, String sql) {

	}

    /**
     * The timeout is not applied here, so a subclass must override this to enforce it.
     */
    public DataModel createDataModelWithTimeout(Calculator calculator, int timeout) {
    	return createDataModel(calculator);
    }

	public void setParameters(ParameterProvider[] providers){}
	
	public void filterDataType(Class<?> classType) {}

    /**
     * The key wraps the values Calculator.processParameters resolves for the parameters this table
     * declares to the given calculator.
     */
    public DataCacheKey getDataCacheKey(Calculator calculator) {
        return new ParameterCacheKey(Calculator.processParameters(calculator, this.getParameters(calculator)));
    }
}
