/*
 * Describes one dependency that a plugin declares, read from an Item element with key, location,
 * type and class attributes, and checks or starts it. readXML must run first, since the other
 * methods rely on the fields it fills. For a plugin dependency, checkDependExist loads a
 * plugin.xml from the classpath and registers it with PluginLoader; for a resource or service
 * dependency, it checks the path in the environment. startService creates the service class by
 * reflection and registers it with PluginServiceManager, then asks the environment to start it.
 */
package com.fr.plugin.dependence;

import com.fr.base.FRContext;
import com.fr.base.io.XMLReadHelper;
import com.fr.general.EnvProvider;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.general.IOUtils;
import com.fr.general.Inter;
import com.fr.plugin.Plugin;
import com.fr.plugin.PluginLoader;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Plugin依赖的资源.
 */
public class PluginDependenceUnit implements XMLReadable, Serializable {
	private static final String XML_TAG = "Item";
	/**
	 * ID
	 */
	private String dependenceID;
	/**
	 * 类型
	 */
	private PluginDependenceType dependenceType;
	/**
	 * 存在的目录
	 */
	private String dependenceDir;
	/**
	 * 依赖服务
	 */
	private String serviceClazz;
	
	/**
	 * Set by startService from serviceClazz; null until then.
	 */
	private PluginServiceCreator service = null;
	
	public String getDependenceDir() {
		return dependenceDir;
	}

	public PluginDependenceType getDependenceType() {
		return dependenceType;
	}

	/**
	 * 检查文件
	 * 
	 * @return 是否存在
	 */
	public boolean checkFileEnv() {
		// Only resource-file and service dependencies have a location to check; plugin
		// dependencies and other types pass.
		if (dependenceType == PluginDependenceType.RESOURCE_FILE || dependenceType == PluginDependenceType.SERVICE) {
			return checkPath(this.dependenceDir);
		}
		return true;
	}

	/**
	 * 是否是插件
	 * 
	 * @return 是则返回true。
	 */
	public boolean isPlugin() {
		return dependenceType == PluginDependenceType.PLUGIN;
	}

	/**
	 * @return 返回依赖ID。
	 */
	public String getDependenceID() {
		return this.dependenceID;
	}

	/**
	 * 检查依赖项是否存在。
	 * @param pluginID 声明该依赖的插件ID
	 */
	public void checkDependExist(String pluginID) {
		String dependID = this.getDependenceID();
		// Looked up only to name the declaring plugin in error messages.
		Plugin plugin = this.findFromLoadedPlugins(pluginID);
		switch (this.dependenceType) {
		case PLUGIN:
			// Only a dependency plugin that is not already loaded is read from the classpath, and
			// a failure is logged, not rethrown.
			if (this.findFromLoadedPlugins(dependID) == null) {
				try {
					readDependPlugin();
				} catch (Exception e) {
					FRContext.getLogger().error(plugin.getName() + Inter.getLocText("FR-Plugin-Dependence_Plugin_Not_Found") + dependID);
				}
			}
			return;
		case RESOURCE_FILE:
			if (!this.checkFileEnv()) {
				FRContext.getLogger().error(plugin.getName() + Inter.getLocText("FR-Plugin-Dependence_File_Not_Found") + dependID);
			}
			break;
		case SERVICE:
			if (!this.checkFileEnv()) {
				FRContext.getLogger().error(plugin.getName() + Inter.getLocText("FR-Plugin-Dependence_Service_Not_Found") + dependID);
			}
			break;
		}
	}

	private void readDependPlugin() throws Exception {
		if (StringUtils.isNotEmpty(dependenceDir)) {
			// Here dependenceDir is a classpath resource path to a plugin.xml, and a missing
			// resource does nothing.
			InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(dependenceDir);
			if (inputStream != null) {
				// 从当前项目路径中读取依赖的plugin.xml文件
				XMLableReader reader;
				try {
					reader = XMLReadHelper.createXMLableReader(inputStream, "UTF-8");
				} finally {
					// The reader has parsed the whole stream by now.
					inputStream.close();
				}
				// The Plugin is named by the dependency key and then filled from the parsed XML.
				Plugin plugin = new Plugin(dependenceID);
				reader.readXMLObject(plugin);
				// 检查jar包是否过期
				if (plugin.checkIfJarExpired()) {
					// An expired jar is only logged; the plugin is still registered and copied.
					FRLogger.getLogger().error(Inter.getLocText("FR-Plugin-Jar_Expired") + plugin.getName());
				}
				PluginLoader.getLoader().addRemotePlugin(plugin);
				// The copy reopens the resource, because the first stream was closed after
				// parsing.
				copyDependToEnv(plugin);
			}
		} else {
			throw new RuntimeException("No dependence plugin find.");
		}
	}

	private void copyDependToEnv(Plugin plugin) throws IOException {
		InputStream dependencyIns = this.getClass().getClassLoader().getResourceAsStream(dependenceDir);
		// Writes the resource as plugin.xml under the environment's file path for this plugin.
		IOUtils.copy(dependencyIns, "plugin.xml", new File(FRContext.getCurrentEnv().getPluginFilePath(plugin)));
	}

	/**
	 * 启动服务
	 * 
	 * @return 是否成功启动
	 */
	public boolean startService() {
		// 非服务 则直接返回成功
		if (this.dependenceType != PluginDependenceType.SERVICE) {
			return true;
		}
		// 已启动 则返回成功
		if (PluginServiceManager.serviceStarted(getDependenceID())) {
			return true;
		}
		if (this.checkPath(this.dependenceDir) && this.dependenceType == PluginDependenceType.SERVICE && StringUtils.isNotEmpty(serviceClazz)) {
			// 是服务 则创建对象并添加到service管理中
			try {
				service = (PluginServiceCreator) (Class.forName(serviceClazz).newInstance());
				// The service is registered under dependenceID, the same key that is then passed
				// to the environment's start call.
				PluginServiceManager.serviceManager.addService(dependenceID, service);
				// 启动服务
				FRContext.getCurrentEnv().pluginServiceStart(dependenceID);
			} catch (Exception e) {
				// Any failure, including a failed cast or a failed instantiation, is logged as
				// class not found and makes the method return false.
				FRLogger.getLogger().error("class not found:" + e.getMessage());
				return false;
			}
			return true;
		}
		// Reached when the location does not exist or no service class is given.
		return false;
	}

	private Plugin findFromLoadedPlugins(String pluginID) {
		return PluginLoader.getLoader().findPlugin(pluginID);
	}

	private boolean checkPath(String path) {
		if (StringUtils.isEmpty(path)) {
			// An empty path counts as present, so dependencies without a location pass the check.
			return true;
		}
		try {
			EnvProvider env = GeneralContext.getEnvProvider();
			if(env.isPackDeploy()){
				// 打包部署时先复制文件
				env.copyFilesWhenPackDeploy(path);
			}
			return env.fileExists(path);
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
			// Any environment error is logged and treated as a missing file.
			return false;
		}
	}

	/**
	 * 读取plugin依赖配置信息
	 * 
	 * @param reader
	 *            xml reader.
	 */
	public void readXML(XMLableReader reader) {
		// Elements with any other tag name, compared case-insensitively, leave all fields
		// unchanged.
		if (XML_TAG.equalsIgnoreCase(reader.getTagName())) {
			this.dependenceID = reader.getAttrAsString("key", "");
			this.dependenceDir = reader.getAttrAsString("location", "");
			// Missing attributes default to empty strings, and the type comes from
			// PluginDependenceType.parse of that string.
			this.dependenceType = PluginDependenceType.parse(reader.getAttrAsString("type", ""));
			this.serviceClazz = reader.getAttrAsString("class", "");
		}
	}
}
