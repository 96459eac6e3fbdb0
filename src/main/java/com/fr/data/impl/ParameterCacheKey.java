package com.fr.data.impl;

import com.fr.stable.ParameterProvider;

public class ParameterCacheKey extends DataCacheKey {

    public ParameterCacheKey(ParameterProvider[] parameters) {
    }

    public ParameterCacheKey() {
    }
}
