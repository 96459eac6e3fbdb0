package com.fr.plugin.proxy;

import com.fr.stable.plugin.PluginSimplify;
import java.lang.reflect.InvocationHandler;

/**
 * A handler of a plugin object's proxy: it wraps the object (setOri) of the plugin (setPluginSimplify).
 */
public interface PluginInvocationHandler extends InvocationHandler {

    /**
     * The object that forwarded calls go to.
     */
    void setOri(Object ori);

    void setPluginSimplify(PluginSimplify simplify);
}
