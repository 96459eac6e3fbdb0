package com.fr.plugin.proxy;

import com.fr.plugin.Plugin;
import com.fr.plugin.PluginLoader;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.plugin.closeable.Closeable;

import java.lang.reflect.Method;

/**
 * Invocation Handler for Closeable.
 */
public class CloseableInvocationHandler extends AbstractPluginInvocationHandler {
    /**
     * Field initialisers run inside the constructor, which is why the constructor declares
     * NoSuchMethodException.
     */
    private Method isCloseMethod = Closeable.class.getMethod("isClosed");

    public CloseableInvocationHandler() throws NoSuchMethodException {
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Only isClosed is intercepted; every other call goes to the wrapped object.
        if (method.equals(isCloseMethod)) {
            return invokeIsClosed();
        }
        return defaultInvoke(method, args);
    }

    /**
     * Invoke is closed.
     * @return invoke result.
     */
    protected boolean invokeIsClosed() {
        // Classes of the environment's own extra.xml belong to no plugin and never close.
        if (simplify == PluginSimplify.NULL) {
            return false;
        }
        // Before the loader starts, every plugin object reports closed.
        if (!PluginLoader.isStarted()) {
            return true;
        }
        Plugin plugin = PluginLoader.getLoader().findPlugin(simplify.getPluginID());
        // A plugin that is uninstalled or inactive counts as closed.
        return plugin == null || !plugin.isActive();
    }
}
