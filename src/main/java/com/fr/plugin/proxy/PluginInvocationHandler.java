package com.fr.plugin.proxy;

import com.fr.stable.plugin.PluginSimplify;
import java.lang.reflect.InvocationHandler;

public interface PluginInvocationHandler extends InvocationHandler {

    void setOri(Object ori);

    void setPluginSimplify(PluginSimplify simplify);
}
