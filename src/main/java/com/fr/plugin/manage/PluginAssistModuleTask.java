/*
 * Ant task that runs plugin packaging steps during a build. Ant fills rootPath, coreJarName and
 * classPathJar through the setters, then execute initialises PluginManager and passes the three
 * values on. Any failure is wrapped in a BuildException, so the build fails.
 */
package com.fr.plugin.manage;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * 报表打包插件辅助模块
 *
 */
public class PluginAssistModuleTask extends Task {
	private String rootPath;
	private String coreJarName;
	private String classPathJar;

	public void execute() throws BuildException {
		try {
			// Must come before packingTimeProcessing, which does nothing while no bridge is
			// registered.
			PluginManager.init();
			PluginManager.packingTimeProcessing(rootPath, coreJarName, classPathJar);
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public void setCoreJarName(String coreJarName) {
		this.coreJarName = coreJarName;
	}

	public void setClassPathJar(String classPathJar) {
		this.classPathJar = classPathJar;
	}
}
