package com.fr.cluster.rpc;

public class RPCSkeleton {

    public RPCSkeleton(Object obj) {
    }

    public Object invoke(String className, String methodName, com.fr.cluster.rpc.Parameter[] parameters) throws Exception {
        return null;
    }

    public RPCSkeleton() {
    }
}
