/*
 * Finds installed plugins and keeps them in one process-wide loader, with separate maps for
 * visible and hidden plugins. Loading first reads each plugin.xml in the install home's plugins
 * folder, then, when an Env exists, each one in the Env's plugins folder. In that second pass each
 * plugin has its license checked and its dependence collected, and is then started. Plugins still
 * waiting for the Env are noted and reread later by readPluginsWaitForRead. Every added plugin is
 * also pushed into PluginConfigManager, and each completed read fires the plugin-read listener,
 * which makes that manager save its file. Env changes and registration changes discard the loader,
 * rebuild it and clear the JS cache.
 */
package com.fr.plugin;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.file.filetree.FileNode;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.general.Inter;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.plugin.dependence.PluginDependence;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.RegStatusChangedListener;
import com.fr.stable.StableUtils;
import com.fr.stable.plugin.PluginReadListener;
import com.fr.stable.plugin.event.PluginChangeTransponder;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.ResourceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PluginLoader implements XMLWriter, XMLReadable {
	private static PluginLoader loader;
	/**
	 * Set once a read has finished and cleared during destroy and during the lazy reread, so
	 * callers of isStarted() can tell whether the maps are settled; volatile because that getter
	 * reads it without locking.
	 */
	private static volatile boolean isStarted;
	/**
	 * Visible plugins by ID; adding a plugin with an existing ID replaces the earlier one.
	 */
	private Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	//首次读取时需等待环境就绪后再读取的插件目录
	private Set<String> pluginsFoldersWaitForRead = new HashSet<String>();
	private Map<String, Plugin> hiddenPlugins = new HashMap<String, Plugin>();

	static {
		// Uses the to-last variant of the registration, so the rebuild is queued behind the env
		// listeners registered normally.
		GeneralContext.addEnvChangedListenerToLast(new EnvChangedListener() {
			@Override
			public void envChanged() {
				foreInit();
			}
		});

		// A registration status change rebuilds the loader just like an env change, so
		// license-dependent state is read again.
		GeneralContext.addRegStatusChangedListener(new RegStatusChangedListener() {
			@Override
			public void regStatusChanged(boolean reg) {
				foreInit();
			}
		});

		// Fires for both normal and lazy reads, so the config file is saved after each completed
		// pass.
		GeneralContext.addPluginReadListener(new PluginReadListener() {
			@Override
			public void success(PluginReadListener.Status status) {
				//插件信息被读完,同步插件配置
				PluginConfigManager.getProviderInstance().syncPluginConfig();
			}
		});

		loader = null;
		isStarted = false;
	}

	/**
	 * Returns a non-null loader, creating and reading it on first use.
	 */
	public static synchronized PluginLoader getLoader() {
		init();
		return loader;
	}

	public static boolean isStarted() {
		return isStarted;
	}

	public static synchronized void init() {
		if (loader == null) {
			loader = new PluginLoader();
			try {
				// A read failure is logged and the partly filled loader is kept, so later calls do
				// not retry the read until foreInit runs.
				loader.readPlugins();
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Destroy must come before init, because init only builds a new loader when the field is null.
	 */
	public static synchronized void foreInit() {
		destroy();
		init();
		ResourceHelper.clearAllJsCache();
	}

	private static void destroy() {
		isStarted = false;
		beforeDestroy();
		loader = null;
	}

	private static void beforeDestroy() {
		//避免重新初始化load类时所持对象还是之前的.所以清之前的
		PluginChangeTransponder.getInstance().clearSpecificPluginListener();
	}

	/**
	 * 首次读取时环境尚未就绪的插件,在此重新从 env 里读取其配置信息
	 */
	public void readPluginsWaitForRead() {
		synchronized (this) {
			Env env = FRContext.getCurrentEnv();
			if (env == null) {
				return;
			}
			isStarted = false;
			Set<String> tempSet = new HashSet<String>();
			for (String pluginFolderName : pluginsFoldersWaitForRead) {
				InputStream in = null;
				try {
					in = env.readBean("plugin.xml", StableUtils.pathJoin("plugins", pluginFolderName));
				} catch (Exception e) {
					FRLogger.getLogger().error(e.getMessage(), e);
				}
				if (in != null) {
					Plugin plugin = new Plugin(pluginFolderName);
					try {
						XMLTools.readInputStreamXML(plugin, plugin.readEncryptXml(in));
						// The license is read from the same plugin folder, in a file named after
						// the plugin ID with a .lic suffix.
						PluginManagerHelper.checkLic(plugin, env.readBean(plugin.getId() + ".lic", StableUtils.pathJoin("plugins", pluginFolderName)));
					} catch (Exception e) {
						FRLogger.getLogger().error(e.getMessage(), e);
					}
					// The plugin is added even when reading or the license check failed, so a
					// partly read plugin can still appear in the maps.
					addPlugin(plugin);
					// Only folders whose plugin no longer waits leave the set; the others are
					// retried on the next call.
					if (!plugin.isWaitForRead()) {// 已经被处理完 waitForRead 为 false 了
						tempSet.add(pluginFolderName);
					}
				}
			}

			// Removal happens after the loop because changing the set while iterating over it
			// would fail.
			pluginsFoldersWaitForRead.removeAll(tempSet);
			isStarted = true;
			GeneralContext.firePluginReadListener(PluginReadListener.Status.LAZY);
		}
	}

	public void addRemotePlugin(Plugin plugin) {
		addPlugin(plugin);
	}

	private void addPlugin(Plugin plugin) {

		if (!plugin.isHidden()) {
			plugins.put(plugin.getId(), plugin);
		} else {
			hiddenPlugins.put(plugin.getId(), plugin);
		}
		// Every plugin, hidden or not, is recorded in the config manager by node name.
		PluginConfigManager.getProviderInstance().pushNewPlugin(plugin);
	}

	private void readPlugins() throws Exception {
		readFromInstallHome();

		// Without an Env, only install-home plugins are loaded, isStarted is set, and no read
		// listener fires.
		if (FRContext.getCurrentEnv() == null) {
			isStarted = true;
			return;
		}

		readFromEnv();
		isStarted = true;
		GeneralContext.firePluginReadListener(PluginReadListener.Status.NORMAL);
	}

	private void readFromInstallHome() throws Exception {
		String installPath = StableUtils.getInstallHome();
		if (".".equals(installPath)) {
			return;
		}

		File[] pluginDirs = new File(StableUtils.pathJoin(installPath, "plugins")).listFiles();
		if (pluginDirs == null) {
			return;
		}
		for (File pluginDir : pluginDirs) {
			if (pluginDir.isDirectory()) {
				File configFile = new File(StableUtils.pathJoin(pluginDir.getAbsolutePath(), "plugin.xml"));
				if (configFile.exists()) {
					// Install-home configs are parsed as plain XML, unlike Env configs, which go
					// through readEncryptXml. An expired jar here is only logged, and the plugin
					// is still added without a license check or start.
					FileInputStream in = new FileInputStream(configFile);
					Plugin plugin = new Plugin(pluginDir.getName());
					XMLTools.readInputStreamXML(plugin, in);
					if (plugin.checkIfJarExpired()) {
						FRLogger.getLogger().error(Inter.getLocText("FR-Plugin-Jar_Expired") + plugin.getName());
					}
					addPlugin(plugin);
				}
			}
		}
	}

	/**
	 * 从Env中读取插件
	 */
	private void readFromEnv() throws Exception {
		Env env = FRContext.getCurrentEnv();
		FileNode[] pluginDirs = env.listFile("plugins");
		Set<PluginDependence> dependences = new HashSet<PluginDependence>();
		for (FileNode pluginDir : pluginDirs) {
			if (pluginDir.isDirectory()) {
				InputStream in = env.readBean("plugin.xml", StableUtils.pathJoin("plugins", pluginDir.getName()));
				if (in != null) {
					Plugin plugin = new Plugin(pluginDir.getName());
					XMLTools.readInputStreamXML(plugin, plugin.readEncryptXml(in));
					// An expired plugin is still listed but skips the license check, dependence
					// collection and start.
					if (plugin.checkIfJarExpired()) {
						FRLogger.getLogger().error(Inter.getLocText("FR-Plugin-Jar_Expired") + plugin.getName());
						addPlugin(plugin);
						continue;
					}
					env.checkAndRegisterLic(pluginDir, plugin);
					if (plugin.isWaitForRead()) {//此时远程等环境尚未准备就绪,加入集合及等系统初始化完再读插件相关配置信息
						pluginsFoldersWaitForRead.add(pluginDir.getName());
					}
					PluginDependence dependence = plugin.getDependence();
					if (dependence != null) {
						dependences.add(dependence);
					}
					plugin.start(env);
					addPlugin(plugin);
				}
			}
		}
		// Reads every license in one pass after all plugins are started and added.
		env.readPluginLicenses();//读全部的lic
		// Dependences are checked only after the loop has added every plugin from the Env, so each
		// check sees the full set.
		analyDependence(dependences);
	}

	private void analyDependence(Set<PluginDependence> dependences) {
		for (PluginDependence dependence : dependences) {
			dependence.checkDependExist();
		}
	}

	/**
	 * Env.checkAndRegisterLic is called for each plugin during readFromEnv; this method checks the
	 * license file named after the plugin ID in that plugin's folder.
	 */
	public void checkAndRegisterLic(FileNode pluginDir, Plugin plugin) throws Exception{
		Env env = FRContext.getCurrentEnv();
		PluginManagerHelper.checkLic(plugin, env.readBean(plugin.getId() + ".lic", StableUtils.pathJoin("plugins", pluginDir.getName())));
	}

	/**
	 * 得到所有已安装插件.
	 */
	public Plugin[] getInstalled() {
		Set<Plugin> installed = getPluginSet();
		return installed.toArray(new Plugin[installed.size()]);
	}

	/**
	 * Builds a new set of visible plugins only; hidden plugins are never returned by getInstalled,
	 * isInstalled or pluginsToString.
	 */
	private Set<Plugin> getPluginSet() {
		Set<Plugin> visiblePlugins = new HashSet<Plugin>();
		for (Map.Entry<String, Plugin> entry : plugins.entrySet()){
			visiblePlugins.add(entry.getValue());
		}
		return visiblePlugins;
	}

	/**
	 * 是否安装
	 *
	 * @param plugin 插件
	 * @return 安装返回true
	 */
	public boolean isInstalled(Plugin plugin) {
		return plugins.containsKey(plugin.getId());
	}

	public Plugin getPluginById(String id) {
		return plugins.get(id);
	}

	/**
	 * 以JSON字符串的形式输出已安装插件的id和版本
	 *
	 * @return 字符串
	 */
	public String pluginsToString() throws Exception {
		// Produces an array of objects with id and version, in unspecified order because it comes
		// from a HashSet.
		JSONArray ja = new JSONArray();
		Set<Plugin> plugins = getPluginSet();
		for (Plugin plugin : plugins) {
			JSONObject jo = new JSONObject();
			jo.put("id", plugin.getId());
			jo.put("version", plugin.getVersion());
			ja.put(jo);
		}

		return ja.toString();
	}


	/**
	 * 删除插件
	 *
	 * @param plugin 插件
	 */
	public void deletePlugin(Plugin plugin) {
		// Removes the plugin only from the visible map, then drops it from the config manager and
		// saves the config file.
		plugins.remove(plugin.getId());
		PluginConfigManager.getProviderInstance().removePlugin(plugin);
		PluginConfigManager.getProviderInstance().syncPluginConfig();
	}

	@Override
	public void readXML(XMLableReader reader) {

	}

	@Override
	public void writeXML(XMLPrintWriter writer) {

	}

	/**
	 * Visible plugins are searched before hidden ones, so for a shared ID the visible one is
	 * returned.
	 */
	public Plugin findPlugin(String pluginID) {
		Plugin plugin = getPluginById(pluginID);
		if(plugin == null){
			return getHiddenPluginById(pluginID);
		}
		
		return plugin;
	}

	/**
	 * Scans the hidden plugins by comparing each plugin's ID instead of using a map lookup, and
	 * returns null when nothing matches.
	 */
	private Plugin getHiddenPluginById(String pluginID) {
        Set<Map.Entry<String, Plugin>> entrySet = hiddenPlugins.entrySet();
        for(Map.Entry<String, Plugin> t : entrySet){
            Plugin p = t.getValue();
            if(ComparatorUtils.equals(p.getId(), pluginID)){
                return p;
            }
        }
        
		return null;
	}
}
