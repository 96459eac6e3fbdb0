package com.fr.performance.memory;

public class EmptyMemoryEstimation extends BaseMemoryEstimation {

    public static EmptyMemoryEstimation getInstance() {
        return null;
    }
}
