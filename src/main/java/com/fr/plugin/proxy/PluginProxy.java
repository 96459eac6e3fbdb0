package com.fr.plugin.proxy;

/**
 * Every proxy PluginInstanceProxyFactory makes implements this, so a plugin object can be told
 * from a plain one.
 */
public interface PluginProxy {
}
