package com.fr.plugin.proxy;

public interface PluginProxy {
}
