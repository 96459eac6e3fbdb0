package com.fr.stable.fun.mark;

import com.fr.stable.fun.Level;

/**
 * A hook of which only one serves: of several registered under one name, the highest layerIndex.
 */
public interface Immutable extends Level {

    /**
     * A hook ranked below another under the same name is not used.
     */
    int layerIndex();
}
