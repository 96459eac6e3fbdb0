/*
 * Packs a call's return value, together with the arguments the target changed, into a Result.
 */
package com.fr.cluster.rpc;

/**
 * Builds the Result sent back for a call.
 */
public class ResultFactory {

    public static Result generateResult(Object result, com.fr.cluster.rpc.Parameter[] parameters) {
        Object[] changed = new Object[parameters == null ? 0 : parameters.length];
        // An unchanged or null parameter leaves its slot null, so the slots stay aligned with the
        // arguments.
        for (int i = 0; i < changed.length; i++) {
            if (parameters[i] != null && parameters[i].isChanged()) {
                changed[i] = parameters[i].getValue();
            }
        }
        return new Result(result, changed);
    }
}
