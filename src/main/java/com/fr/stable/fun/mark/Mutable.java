package com.fr.stable.fun.mark;

import com.fr.stable.fun.Level;

/**
 * A hook of which every registered one serves, told apart by mark4Provider.
 */
public interface Mutable extends Level {

    int layerIndex();

    /**
     * Must differ between providers, since it is what tells them apart.
     */
    String mark4Provider();
}
