/*
 * Entry point for plugin work done at packaging time, used only through static calls. init loads a
 * bridge class once, first through the engine ClassLoader built by a factory class, and if that
 * fails, through the default loader. register stores the PluginBridge that packingTimeProcessing
 * forwards to; with none registered, that call does nothing.
 */
package com.fr.plugin.manage;

/**
 * 插件打包处理入口.
 */
public abstract class PluginManager {
	private static final String START_LOADER_FACTORY_NAME = "com.fr.plugin.bridge.Start";
	/**
	 * Guarded by the synchronized init, and set even after the fallback load, so later calls skip
	 * loading.
	 */
	private static boolean inited = false;
	private static PluginBridge bridge;

	/**
	 * 初始化.
	 */
	public static synchronized void init() {
		if (!inited) {
			try {
				initBridge();
			} catch (Throwable e) {
				try {
					Class.forName("com.fr.plugin.bridge.FinePluginBridge");
				} catch (Throwable e1) {
					// Only a failure of both loading attempts escapes, wrapped in a
					// RuntimeException; the first error is dropped.
					throw new RuntimeException(e1);
				}
			}
			inited = true;
		}
	}
	
	public static void register(PluginBridge b) {
		bridge = b;
	}

	private static void initBridge() throws Exception {
		// 先获得引擎的ClassLoader
		EngineClassLoaderFactory factory = (EngineClassLoaderFactory) Class.forName(START_LOADER_FACTORY_NAME).newInstance();
		ClassLoader loader = factory.create();
		// Passing true initialises the class, so its static code runs inside the engine
		// ClassLoader.
		Class.forName("com.fr.plugin.bridge.FinePluginBridge", true, loader);
	}

	static void packingTimeProcessing(String rootPath, String coreJarName, String classPathJar) throws Exception {
		if (bridge != null) {
			bridge.packingTimeProcessing(rootPath, coreJarName, classPathJar);
		}
	}
}
