package com.fr.stable.fun;

import com.fr.stable.fun.mark.Immutable;
import com.fr.stable.pool.DataSourceAdapter;

public interface DataSourceProcessor extends Immutable {

    DataSourceAdapter createDataSource();
}
