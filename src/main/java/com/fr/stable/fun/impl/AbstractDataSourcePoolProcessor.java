/*
 * Adapts the ObjectHolder arguments of DataSourcePoolProcessor to the interface's calculator-based
 * methods. createDataSourcePool takes the CalculatorProvider out of the holder and passes it to
 * parallelLoad together with the subclass's request. getDataModel unwraps the holder in the same
 * way before it asks getLoadedDataModel.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.bridge.ObjectHolder;
import com.fr.stable.fun.DataSourcePoolProcessor;
import com.fr.stable.fun.mark.API;
import com.fr.stable.script.CalculatorProvider;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

@API(level = 1)
public abstract class AbstractDataSourcePoolProcessor implements DataSourcePoolProcessor {
	
    public static final int CURRENT_LEVEL = 1;
    
	@Override
	public int currentAPILevel() {
		return CURRENT_LEVEL;
	}

	@Override
	public int layerIndex() {
		return -1;
	}

	@Override
	public void createDataSourcePool(ObjectHolder dataObject,Set<String> dsNameSet) {
		// dsNameSet is not read here, so the load depends only on the calculator and the request.
		this.parallelLoad(dataObject.get(CalculatorProvider.class), this.getRequest());
	}
	
	/**
	 * Called once on each createDataSourcePool call, to supply the request that parallelLoad
	 * receives.
	 */
	protected abstract HttpServletRequest getRequest();
	
	/**
	 * 获取DataObject
	 * @param holder DataObject
	 * @param dsName DataSource Name
	 * @return 数据源
	 */
	public ObjectHolder getDataModel(ObjectHolder holder, String dsName) {
		return this.getLoadedDataModel(holder.get(CalculatorProvider.class), dsName);
	}
}
