package com.fr.plugin;

/**
 * What a plugin licence is bound to: a machine (MAC address and machine ID), a hardware licence
 * lock, or a project.
 */
public enum PluginLicType {
    MACHINE, LIC_LOCK, PROJECT;

    /**
     * The type of the given name, ignoring case; null for a blank or unknown name.
     */
    public static PluginLicType parse(String type) {
        if (type == null) {
            return null;
        }
        for (PluginLicType licType : values()) {
            // Trimmed and in any case, so " machine " and "Lic_Lock" both match; an empty string
            // matches nothing.
            if (licType.name().equalsIgnoreCase(type.trim())) {
                return licType;
            }
        }
        return null;
    }
}
