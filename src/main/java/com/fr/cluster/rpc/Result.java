package com.fr.cluster.rpc;

import java.io.Serializable;
import java.lang.reflect.Method;

public class Result implements Serializable {

    public void assignmentReturnParameter(Object[] args) {
    }

    public Object getReturnValue(Method method) {
        return null;
    }
}
