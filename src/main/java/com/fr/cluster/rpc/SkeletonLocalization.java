package com.fr.cluster.rpc;

import java.lang.reflect.Method;

/**
 * Answers some calls of a proxy on the caller's side instead of the remote object.
 */
public interface SkeletonLocalization {

    /**
     * The local answer to the call.
     */
    Object fetch(Method method, Object[] args) throws Throwable;

    /**
     * Told of every call that went to the remote object.
     */
    void subsequentProcess(Method method, Object[] args);

    /**
     * Whether the call may be answered by fetch.
     */
    boolean isAvailable(Method method, Object[] args) throws Throwable;

    /**
     * Forgets every local answer.
     */
    void clear();
}
