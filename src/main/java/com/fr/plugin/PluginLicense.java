package com.fr.plugin;

import com.fr.stable.LicUtils;
import com.fr.stable.fun.Authorize;

import java.io.Serializable;
import java.util.Properties;

/**
 * The licence state of a plugin: what its .lic file says (bound to a machine, a licence lock or a
 * project, from a start time for a number of months) and what checking it found (available, trial,
 * days left). The .lic is a properties file whose "sign" entry signs the other entries; it is valid
 * only when that signature verifies.
 */
public class PluginLicense implements Serializable {

    /**
     * Shared, with no plugin ID and never available. Its setters would change it for every user,
     * so they must not be called on it.
     */
    public static final PluginLicense NULL = new PluginLicense((Authorize) null, null);

    private String pluginID;
    private boolean available;
    private boolean trial;
    private int leftTime;
    private boolean jarIntact = true;
    private boolean valid;
    private String licType;
    private String macAddress;
    private String machineID;
    private String licLock;
    private String projectID;
    private String startTime;
    private String pluginLife;

    /**
     * A paid plugin that has not been checked yet.
     */
    public PluginLicense(Authorize authorize, String pluginID) {
        // authorize is not kept. available, trial and valid start false, so the plugin is
        // unavailable until it is checked.
        this.pluginID = pluginID;
    }

    /**
     * The licence of plugin pluginID read from its .lic file.
     */
    PluginLicense(String pluginID, Properties lic) {
        this.pluginID = pluginID;
        this.licType = lic.getProperty("licType");
        this.macAddress = lic.getProperty("MACAddress");
        this.machineID = lic.getProperty("machineID");
        this.licLock = lic.getProperty("licLock");
        this.projectID = lic.getProperty("projectID");
        this.startTime = lic.getProperty("startTime");
        this.pluginLife = lic.getProperty("pluginLife");
        // Valid only when the file names this very plugin and its signature verifies; a null ID or
        // a missing pluginID entry makes it invalid. The other fields are filled even when it is
        // invalid, so read isValid first.
        this.valid = pluginID != null && pluginID.equals(lic.getProperty("pluginID")) && LicUtils.verify(lic);
    }

    public String getPluginID() {
        return pluginID;
    }

    public void setPluginID(String id) {
        this.pluginID = id;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public boolean isJarIntact() {
        return jarIntact;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * A damaged jar also makes the plugin unavailable; nothing here sets jarIntact back to true.
     */
    public void jarDamage() {
        this.jarIntact = false;
        this.available = false;
    }

    public String getLicType() {
        return licType;
    }

    public String getMACAddress() {
        return macAddress;
    }

    public String getMachineID() {
        return machineID;
    }

    public String getLicLock() {
        return licLock;
    }

    public String getProjectID() {
        return projectID;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getPluginLife() {
        return pluginLife;
    }
}
