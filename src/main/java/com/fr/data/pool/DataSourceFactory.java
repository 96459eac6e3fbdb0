/*
 * Picks the connection pool implementation. A DataSourceProcessor registered with the
 * ExtraClassManager supplies the adapter when present; otherwise a new DruidDataSource is
 * returned.
 */
package com.fr.data.pool;

import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.DataSourceProcessor;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.pool.DataSourceAdapter;

public final class DataSourceFactory {
    /*
     * 插件提供了DataSourceProcessor时使用插件的数据源，否则使用默认的DruidDataSource
     */
    static DataSourceAdapter createDataSourceAdapter() {
        ExtraClassManagerProvider extraClassManager = StableFactory.getMarkedObject("ExtraClassManager",ExtraClassManagerProvider.class);
        if (extraClassManager != null){
            DataSourceProcessor dataSourceProcessor = (DataSourceProcessor) extraClassManager.getSingle("DataSourceProcessor");
            if (dataSourceProcessor != null) {
                // Each call yields a fresh adapter, and MemoryConnection keeps and reuses the one
                // it gets per pool key.
                return dataSourceProcessor.createDataSource();
            }
        }
        return new DruidDataSource();
    }
}
