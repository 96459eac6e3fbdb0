package com.fr.cluster.rpc;

public class ResultFactory {

    public static Result generateResult(Object result, com.fr.cluster.rpc.Parameter[] parameters) {
        return null;
    }
}
