package com.fr.plugin.dependence;

public class PluginDependence {

    public void checkDependExist() {
    }
}
