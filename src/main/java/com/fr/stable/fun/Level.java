package com.fr.stable.fun;

/**
 * A plugin hook; currentAPILevel is the API level it was written for, which must not be above the
 * level the loading code supports.
 */
public interface Level {

    int currentAPILevel();
}
