package com.fr.plugin.manage;

/**
 * Implementations hand themselves to PluginManager.register so packing work can reach them.
 */
public interface PluginBridge {
	/**
	 * 打包时进行的处理.
	 * @param rootPath root路径
	 * @param coreJarName 引擎包名
	 * @param classPathJar classpath jar
	 * @throws Exception 处理失败
	 */
	public void packingTimeProcessing(String rootPath, String coreJarName, String classPathJar) throws Exception;
}
