/*
 * Compares plugin version strings through Version, treating a blank or null version as "0", so it
 * sorts as the lowest version.
 */
package com.fr.plugin;

import com.fr.plugin.basic.version.Version;
import com.fr.stable.StringUtils;

/**
 * 基本的方法 Utils
 */
public class PluginUtils {
	private static final String LOW_VERSION = "0";

	public static int compareVersion(String version, String otherVersion) {
		if (StringUtils.isBlank(version)) {
			version = LOW_VERSION;
		}
		if (StringUtils.isBlank(otherVersion)) {
			otherVersion = LOW_VERSION;
		}
		// The sign follows Version.compareTo: for example, a blank version against "1.0" is
		// compared as "0" against "1.0".
		return Version.create(version).compareTo(Version.create(otherVersion));
	}
}
