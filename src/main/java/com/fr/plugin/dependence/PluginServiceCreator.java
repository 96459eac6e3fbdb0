package com.fr.plugin.dependence;

public interface PluginServiceCreator {
}
