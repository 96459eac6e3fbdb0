package com.fr.stable.fun.impl;

import com.fr.stable.fun.FunctionProcessor;

public abstract class AbstractFunctionProcessor implements FunctionProcessor {

    public int currentAPILevel() {
        return 0;
    }

    public int layerIndex() {
        return 0;
    }

    public int getId() {
        return 0;
    }
}
