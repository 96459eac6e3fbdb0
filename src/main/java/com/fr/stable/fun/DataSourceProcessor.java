package com.fr.stable.fun;

import com.fr.stable.fun.mark.Immutable;
import com.fr.stable.pool.DataSourceAdapter;

/**
 * A plugin that supplies the connection pools in place of Druid.
 */
public interface DataSourceProcessor extends Immutable {

    /**
     * The name this single processor is registered and looked up under.
     */
    String MARK_STRING = "DataSourceProcessor";

    DataSourceAdapter createDataSource();
}
