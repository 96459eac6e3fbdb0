package com.fr.cluster.rpc;

import java.lang.reflect.Method;

public interface SkeletonLocalization {

    Object fetch(Method method, Object[] args) throws Throwable;

    void subsequentProcess(Method method, Object[] args);

    boolean isAvailable(Method method, Object[] args) throws Throwable;
}
