package com.fr.plugin.proxy;

import com.fr.stable.plugin.PluginSimplify;
import java.lang.reflect.Method;

public abstract class AbstractPluginInvocationHandler implements PluginInvocationHandler {

    protected PluginSimplify simplify;

    public void setOri(Object ori) {
    }

    public void setPluginSimplify(PluginSimplify simplify) {
    }

    protected Object defaultInvoke(Method method, Object[] args) throws Throwable {
        return null;
    }
}
