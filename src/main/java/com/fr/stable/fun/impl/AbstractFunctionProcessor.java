package com.fr.stable.fun.impl;

import com.fr.stable.fun.FunctionProcessor;
import com.fr.stable.fun.mark.API;

/**
 * Base of the function processors. It records nothing itself: a recorder overrides the two
 * recordFunction methods, a function names itself through getId.
 */
@API(level = 1)
public abstract class AbstractFunctionProcessor implements FunctionProcessor {

    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public int layerIndex() {
        // -1 ranks below any processor that has a non-negative layer.
        return -1;
    }

    @Override
    public int getId() {
        // 0 marks no particular function; concrete functions override it.
        return 0;
    }

    @Override
    public void recordFunction(FunctionProcessor processor) {
        recordFunction(processor.getId());
    }

    @Override
    public void recordFunction(int functionID) {
    }
}
