package com.fr.stable.plugin.event;

public abstract class AutoRegisterPluginActiveListener {

    public AutoRegisterPluginActiveListener() {
    }

    protected AutoRegisterPluginActiveListener.RegisterInfo registerInfo() {
        return null;
    }

    public void pluginActiveStateChanged(PluginChangeEvent event) {
    }

    public int priority() {
        return 0;
    }

    public static class RegisterInfo {
    }

    public static class RegisterInterface extends AutoRegisterPluginActiveListener.RegisterInfo {

        public RegisterInterface(String[] interfaceNames) {
        }

        public RegisterInterface() {
        }
    }
}
