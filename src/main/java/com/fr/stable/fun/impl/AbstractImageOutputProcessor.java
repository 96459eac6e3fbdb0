/*
 * Base class for ImageOutputProcessor implementations. It fixes API level 1 and layer index -1 and
 * leaves the image output behaviour to subclasses.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.ImageOutputProcessor;
import com.fr.stable.fun.mark.API;

/**
 * @see ImageOutputProcessor
 */
@API(level = 1)
public abstract class AbstractImageOutputProcessor implements ImageOutputProcessor {

    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public int layerIndex() {
        return -1;
    }
}
