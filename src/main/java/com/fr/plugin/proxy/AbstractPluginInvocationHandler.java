package com.fr.plugin.proxy;

import com.fr.stable.plugin.PluginSimplify;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards calls to the wrapped object; subclasses intercept the methods they add.
 */
public abstract class AbstractPluginInvocationHandler implements PluginInvocationHandler {

    protected PluginSimplify simplify;
    protected Object ori;

    public void setOri(Object ori) {
        this.ori = ori;
    }

    public void setPluginSimplify(PluginSimplify simplify) {
        this.simplify = simplify;
    }

    /**
     * Calls the method on the wrapped object; what the method throws is thrown as it is, not
     * wrapped.
     */
    protected Object defaultInvoke(Method method, Object[] args) throws Throwable {
        try {
            // ori must be set first; with a null ori an instance method makes invoke throw
            // NullPointerException.
            return method.invoke(ori, args);
        } catch (InvocationTargetException e) {
            // Unwrapped because a proxy would otherwise pass InvocationTargetException on as
            // UndeclaredThrowableException.
            throw e.getCause();
        }
    }
}
