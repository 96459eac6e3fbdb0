package com.fr.cluster.rpc;

import java.lang.reflect.Method;

/**
 * A registered object, run by name on behalf of remote callers.
 */
public class RPCSkeleton {

    private Object target;

    public RPCSkeleton(Object obj) {
        this.target = obj;
    }

    /**
     * Runs the public method of className with the parameters' declared types on the target. An
     * exception of the method comes out as an InvocationTargetException.
     */
    public Object invoke(String className, String methodName, com.fr.cluster.rpc.Parameter[] parameters) throws Exception {
        Class[] types = new Class[parameters.length];
        Object[] values = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            types[i] = parameters[i].getType();
            values[i] = parameters[i].getValue();
        }
        // The class is looked up with the target's own loader.
        Class clazz = Class.forName(className, true, target.getClass().getClassLoader());
        // Resolved by the declared types that were sent, not by the values' runtime types, so
        // overloads resolve as they did on the caller's side.
        Method method = clazz.getMethod(methodName, types);
        // Lets a public method of a non-public class be invoked.
        method.setAccessible(true);
        return method.invoke(target, values);
    }
}
