/*
 * Base class for DataModelFillProcessor implementations. currentAPILevel returns the public
 * constant CURRENT_LEVEL, which is 1, and layerIndex returns -1.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.DataModelFillProcessor;
import com.fr.stable.fun.mark.API;

@API(level = 1)
public abstract class AbstractDataModelFillProcessor implements DataModelFillProcessor{

    public static final int CURRENT_LEVEL = 1;

    @Override
    public int currentAPILevel() {
        return CURRENT_LEVEL;
    }

    @Override
    public int layerIndex() {
        return -1;
    }
}
