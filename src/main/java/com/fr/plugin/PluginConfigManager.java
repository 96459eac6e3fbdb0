/*
 * Keeps the set of installed plugin node names and saves it as XML under the name given by
 * fileName(), with one static provider shared by the process. getProviderInstance builds that
 * provider lazily from the cluster state. A leader creates a local manager and registers it for
 * RPC, a member takes an RPC proxy to the main node, and any other state creates a plain local
 * manager. Local managers then read the optional input stream. PluginLoader pushes and removes
 * plugins, and syncPluginConfig writes the whole manager back through the current Env. An env
 * change nulls the shared provider so the next call rebuilds it.
 */
package com.fr.plugin;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.cluster.rpc.RPC;
import com.fr.cluster.sync.PrepareCallback;
import com.fr.cluster.sync.Sync;
import com.fr.file.BaseClusterHelper;
import com.fr.file.XMLFileManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLableReader;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * 可用插件配置文件
 */
public class PluginConfigManager extends XMLFileManager implements PluginConfigManagerProvider {
	private static final String XML_TAG = "PluginConfigManager";
	private static final String PLUGIN_CONFIG_FILE_NAME = "pluginconfig.xml";
	/**
	 * Each installed plugin is written as one child element with this tag inside the
	 * installedPlugins element, and readXML collects the text of child elements with this tag.
	 */
	private static final String XML_TAG_PLUGIN_NODE = "p";
	private static final String XML_TAG_PLUGINS = "installedPlugins";
	/**
	 * 包括隐藏和非隐藏
	 */
	private Set<String> pluginWrappers = new HashSet<String>();

	/**
	 * Shared provider, which may be a local manager or an RPC proxy; null means the next
	 * getProviderInstance call must rebuild it.
	 */
	private static PluginConfigManagerProvider manager = null;

	static {
		GeneralContext.addEnvChangedListener(new EnvChangedListener() {
			@Override
			public void envChanged() {
				PluginConfigManager.envChanged();
			}
		});
		// When the cluster sync layer prepares this file, the object it hands over replaces the
		// shared provider directly, without going through the cluster-state switch.
		Sync.register(PLUGIN_CONFIG_FILE_NAME, new PrepareCallback() {
			@Override
			public void done(Object o) {
				manager = (PluginConfigManager) o;
			}
		});
	}

	public static synchronized PluginConfigManagerProvider getProviderInstance() {
		return getProviderInstance(null);
	}

	/**
	 * A cluster member returns its proxy at once and never reads the stream. On other nodes a read
	 * failure is only logged, so the caller still receives the freshly created manager.
	 */
	public static synchronized PluginConfigManagerProvider getProviderInstance(InputStream inputStream) {
		if (manager == null) {
			if (isClusterMember()) {
				return manager;
			}
			try {
				manager.readFromInputStream(inputStream);
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
		return manager;
	}

	/**
	 * Besides answering the question, this assigns the shared manager in every branch, so
	 * getProviderInstance depends on calling it before using manager.
	 */
	private static synchronized boolean isClusterMember() {
		switch (BaseClusterHelper.getClusterState()) {
			case LEADER:
				manager = new PluginConfigManager();
				RPC.registerSkeleton(manager);
				return false;
			case MEMBER:
				String mainNodeIp = BaseClusterHelper.getMainServiceIP();
				manager = (PluginConfigManagerProvider) RPC.getProxy(PluginConfigManager.class, mainNodeIp);
				return true;
			default:
				manager = new PluginConfigManager();
				return false;
		}
	}

	private static synchronized void envChanged() {
		manager = null;
	}

	@Override
	public void readFromInputStream(InputStream inputStream) throws Exception {
		if (inputStream == null) {
			return;
		}
		// Reads into the shared manager; when called from getProviderInstance, that is the same
		// object as this. A null stream leaves the manager empty.
		XMLTools.readInputStreamXML(manager, inputStream);
	}

	/**
	 * Returns a new array; HashSet iteration order is unspecified, so callers cannot rely on any
	 * ordering.
	 */
	public String[] getInstalledPluginWrapper() {
		return pluginWrappers.toArray(new String[pluginWrappers.size()]);
	}

	public void pushNewPlugin(Plugin plugin) {
		if (plugin != null) {
			// Entries are node names in a set, so pushing the same plugin twice keeps a single
			// entry.
			pluginWrappers.add(plugin.getNodeName());
		}
	}

	public void removePlugin(Plugin plugin) {
		if (plugin != null) {
			pluginWrappers.remove(plugin.getNodeName());
		}
	}

	public void syncPluginConfig() {
		Env env = FRContext.getCurrentEnv();
		if (env == null) {
			return;
		}
		try {
			// Writes the shared manager's writeXML output under the plugins resource location;
			// failures are logged and not rethrown, and nothing is written when there is no Env.
			env.writeResource(manager, "plugins");
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
	}

	@Override
	public void readXML(XMLableReader xmlReader) {
		// Only child elements tagged p are taken, and they are added to what the set already
		// holds; the enclosing installedPlugins element itself adds nothing.
		if (xmlReader.isChildNode() && ComparatorUtils.equals(xmlReader.getTagName(), XML_TAG_PLUGIN_NODE)) {
			pluginWrappers.add(xmlReader.getElementValue());
		}
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		writeInstalledPlugins(writer);
		writer.end();
	}

	private void writeInstalledPlugins(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG_PLUGINS);
		for (String pluginWrapper : pluginWrappers) {
			writer.startTAG(XML_TAG_PLUGIN_NODE)
					.textNode(pluginWrapper)
					.end();
		}
		writer.end();
	}

	@Override
	public String fileName() {
		return PLUGIN_CONFIG_FILE_NAME;
	}
}
