package com.fr.cluster.rpc;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * What a remote call gives back: the return value (or the exception the target threw) and the
 * new state of every argument the target changed.
 */
public class Result implements Serializable {

    private static final long serialVersionUID = 1L;

    private Object returnValue;
    private Object[] changedArgs;

    public Result(Object returnValue, Object[] changedArgs) {
        this.returnValue = returnValue;
        this.changedArgs = changedArgs;
    }

    /**
     * Writes the changed arguments back into the caller's objects.
     */
    public void assignmentReturnParameter(Object[] args) {
        if (args == null || changedArgs == null) {
            return;
        }
        // Only positions present in both arrays are written. A null on either side leaves the
        // caller's argument as it is.
        for (int i = 0; i < args.length && i < changedArgs.length; i++) {
            if (changedArgs[i] != null && args[i] != null) {
                copyInto(changedArgs[i], args[i]);
            }
        }
    }

    /**
     * The return value; an exception the target threw is thrown again here.
     */
    public Object getReturnValue(Method method) throws Throwable {
        // A Throwable that the method declares as its return type is a value, not a failure, and
        // is returned.
        if (returnValue instanceof Throwable && !method.getReturnType().isInstance(returnValue)) {
            throw (Throwable) returnValue;
        }
        return returnValue;
    }

    @SuppressWarnings("unchecked")
    private static void copyInto(Object source, Object target) {
        // The caller's object is filled in place and keeps its identity. Arrays are copied by
        // element, collections and maps get their contents replaced, and other objects are copied
        // field by field.
        if (target.getClass().isArray()) {
            // The shorter length wins. For example, a 5-element source copied into a 3-element
            // target gives the first 3 elements.
            int length = Math.min(Array.getLength(source), Array.getLength(target));
            System.arraycopy(source, 0, target, 0, length);
        } else if (target instanceof Collection) {
            ((Collection) target).clear();
            ((Collection) target).addAll((Collection) source);
        } else if (target instanceof Map) {
            ((Map) target).clear();
            ((Map) target).putAll((Map) source);
        } else {
            copyFields(source, target);
        }
    }

    private static void copyFields(Object source, Object target) {
        // Walks up to, but not including, Object, so inherited fields are copied too.
        for (Class clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static fields are shared, and transient ones arrive unset after deserialization,
                // so copying either would wipe the caller's values.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                    continue;
                }
                try {
                    // Private fields are written too.
                    field.setAccessible(true);
                    field.set(target, field.get(source));
                } catch (Exception e) {
                    // a field that cannot be set keeps the caller's value
                }
            }
        }
    }
}
