package com.fr.cluster.rpc;

public class CacheContainer {

    public static CacheContainer getInstance() {
        return null;
    }

    public void register(String className, SkeletonLocalization localization) {
    }
}
