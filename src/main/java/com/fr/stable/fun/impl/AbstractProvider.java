package com.fr.stable.fun.impl;

/**
 * Base of the plugin providers that are told apart by their mark (see Mutable.mark4Provider).
 */
public abstract class AbstractProvider {

    @Override
    public String toString() {
        // Each provider prints as its class name unless a subclass overrides this.
        return getClass().getName();
    }
}
