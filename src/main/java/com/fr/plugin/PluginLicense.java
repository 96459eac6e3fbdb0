package com.fr.plugin;

import com.fr.stable.fun.Authorize;

public class PluginLicense {

    public static final PluginLicense NULL = null;

    public PluginLicense(Authorize authorize, String pluginID) {
    }

    public String getPluginID() {
        return null;
    }

    public void setPluginID(String id) {
    }

    public boolean isAvailable() {
        return false;
    }

    public void setAvailable(boolean available) {
    }

    public void setTrial(boolean trial) {
    }

    public void setLeftTime(int leftTime) {
    }

    public boolean isJarIntact() {
        return false;
    }

    public boolean isValid() {
        return false;
    }

    public void jarDamage() {
    }

    public String getLicType() {
        return null;
    }

    public String getMACAddress() {
        return null;
    }

    public String getMachineID() {
        return null;
    }

    public String getLicLock() {
        return null;
    }

    public String getProjectID() {
        return null;
    }

    public String getStartTime() {
        return null;
    }

    public String getPluginLife() {
        return null;
    }

    public PluginLicense() {
    }
}
