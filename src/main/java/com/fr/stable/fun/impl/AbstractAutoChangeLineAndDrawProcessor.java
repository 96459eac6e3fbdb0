/*
 * Base class for AutoChangeLineAndDrawProcess implementations. It reports API level 1 and layer
 * index -1, and leaves the remaining interface methods to subclasses.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.AutoChangeLineAndDrawProcess;
import com.fr.stable.fun.mark.API;

@API(level = 1)
public abstract class AbstractAutoChangeLineAndDrawProcessor implements AutoChangeLineAndDrawProcess {
    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public int layerIndex() {
        return -1;
    }
}
