/*
 * Keeps named chart pre-styles, the current style name, two map API keys and a map-type flag,
 * persisted as chartPreStyle.xml. One lazily built static instance serves callers. Depending on
 * cluster state it is a local object (also registered as an RPC skeleton on the leader) or an RPC
 * proxy to the main server on a member. An environment change drops the instance, so the next
 * getProviderInstance rebuilds it and reloads the file, and cluster sync can swap it too. readXML
 * and writeXML define the file format: a CPSattr element for the current style, then one
 * OnePreStyle element per named style.
 */
package com.fr.base;

import com.fr.cluster.rpc.RPC;
import com.fr.cluster.sync.PrepareCallback;
import com.fr.cluster.sync.Sync;
import com.fr.file.BaseClusterHelper;
import com.fr.file.XMLFileManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.general.Inter;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.ListMap;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

public class ChartPreStyleServerManager extends XMLFileManager implements XMLReadable, XMLWriter,
		ChartPreStyleManagerProvider {

	private static final String XML_TAG = "ChartPreStyleServerManager";
	private static final String CHART_STYLE_FILE_NAME = "chartPreStyle.xml";
	/**
	 * Shared instance; null means it has not been built yet or was dropped by an environment
	 * change.
	 */
	private static ChartPreStyleManagerProvider styleManager = null;

	private ListMap preStyleMap = new ListMap();
	private String currentStyle = StringUtils.EMPTY;
	private Object styleEditing;
	/**
	 * The key setters only replace these two existing entries and never add others.
	 */
	private HashMap gisMapKeys = new HashMap(){{
		put("baiduKey", StringUtils.EMPTY);
		put("googleKey", StringUtils.EMPTY);
	}};
	/**
	 * true lets getBaiduSource produce a script tag, false lets getGoogleSource produce one.
	 */
	private boolean gisType = true;

	static {
		GeneralContext.addEnvChangedListener(new EnvChangedListener() {
			public void envChanged() {
				ChartPreStyleServerManager.envChanged();
			}
		});

		// The sync callback replaces the shared instance with the provider it is handed, and the
		// cast assumes that provider is a ChartPreStyleServerManager.
		Sync.register(CHART_STYLE_FILE_NAME, new PrepareCallback() {
			@Override
			public void done(Object provider) {
				styleManager = (ChartPreStyleServerManager)provider;
			}
		});
	}

	public static synchronized ChartPreStyleServerManager getInstance() {
		return (ChartPreStyleServerManager)getProviderInstance();
	}

	/**
	 * Builds and loads the instance on first use or after invalidation. On a cluster member it
	 * returns the RPC proxy without reading any file.
	 */
	public static synchronized ChartPreStyleManagerProvider getProviderInstance() {
		if (styleManager == null) {
			readChartPreStyle();
		}
		return styleManager;
	}

	private synchronized static void envChanged() {
		styleManager = null;
	}

	/**
	 * Reached with a null instance. On a member, isClusterMember installs the proxy and loading
	 * stops. Otherwise the fresh local object's map is cleared and then filled from the XML file.
	 */
	private static void readChartPreStyle() {
		if (styleManager == null) {
			if (isClusterMember()) {
				return;
			}
		}
		styleManager.clearPreStyles();
		styleManager.readXMLFile();
	}

	/**
	 * Sets styleManager as a side effect and returns true only for MEMBER, which tells the caller
	 * to skip the local file read.
	 */
	private synchronized static boolean isClusterMember() {
		switch (BaseClusterHelper.getClusterState()) {
			case LEADER:
				styleManager = new ChartPreStyleServerManager();
				// Registering the leader's instance makes it the target that member proxies call.
				RPC.registerSkeleton(styleManager);
				return false;
			case MEMBER:
				String ip = BaseClusterHelper.getMainServiceIP();
				styleManager = (ChartPreStyleManagerProvider)RPC.getProxy(ChartPreStyleServerManager
						.class, ip);
				return true;
			default:
				styleManager = new ChartPreStyleServerManager();
				return false;
		}
	}

	public ChartPreStyleServerManager() {
	}

	public void putPreStyle(String name, Object plot) {
		preStyleMap.put(name, plot);
	}

	public void setCurrentStyle(String currentStyle) {
		this.currentStyle = currentStyle;
	}

	public String getCurrentStyle() {
		return this.currentStyle;
	}

	public void setStyleEditing(Object styleEditing) {
		this.styleEditing = styleEditing;
	}

	public Object getStyleEditing() {
		return this.styleEditing;
	}

	public Iterator names() {
		return preStyleMap.keySet().iterator();
	}

	public Object getPreStyle(Object name) {
		return preStyleMap.containsKey(name) ? preStyleMap.get(name) : null;
	}

	public boolean containsName(Object name) {
		return preStyleMap.containsKey(name);
	}

	public Object getDefaultPreStyle() {
		return getPreStyle(getCurrentStyle());
	}

	public void clearPreStyles() {
		preStyleMap.clear();
	}

	public String fileName() {
		return CHART_STYLE_FILE_NAME;
	}

	public HashMap getGisMapKeys() {
		return gisMapKeys;
	}

	public String getBaiduKey() {
		return gisMapKeys.containsKey("baiduKey") ? (String)gisMapKeys.get("baiduKey") : "";
	}

	public void setBaiduKey(String baiduKey) {
		if (gisMapKeys.containsKey("baiduKey")) {
			gisMapKeys.put("baiduKey", baiduKey);
		}
	}

	public String getGoogleKey() {
		return gisMapKeys.containsKey("googleKey") ? (String)gisMapKeys.get("googleKey") : "";
	}

	public void setGoogleKey(String googleKey) {
		if (gisMapKeys.containsKey("googleKey")) {
			gisMapKeys.put("googleKey", googleKey);
		}
	}

	/**
	 * Yields the script tag only once: the key is blanked after use, so later calls return empty
	 * until the key is set again. It is also empty when gisType is false. For example, key k gives
	 * a script whose src ends in ak=k.
	 */
	public String getBaiduSource() {
		String baiduKey = getBaiduKey();
		if (!StringUtils.isBlank(baiduKey) && gisType) {
			String src = "http://api.map.baidu.com/api?v=2.0&ak=" + baiduKey;
			String baiduSrc = "<script type=\"text/javascript\" src=\"" + src + "\"></script>";
			setBaiduKey(StringUtils.EMPTY);
			return baiduSrc;
		}
		return StringUtils.EMPTY;
	}

	public String findBaiduSource() {
		return getBaiduSource();
	}

	public String findGoogleSource() {
		return getGoogleSource();
	}

	/**
	 * Same one-shot behaviour as getBaiduSource, but only when gisType is false.
	 */
	public String getGoogleSource() {
		String googleKey = getGoogleKey();
		if (!StringUtils.isBlank(googleKey) && !gisType) {
			String src = "http://maps.googleapis.com/maps/api/js?key=" + googleKey + "&sensor=false";
			String googleSrc = "<script type=\"text/javascript\" src=\"" + src + "\"></script>";
			setGoogleKey(StringUtils.EMPTY);
			return googleSrc;
		}
		return StringUtils.EMPTY;
	}

	public void setGisType(boolean gisType) {
		this.gisType = gisType;
	}

	/**
	 * Writes the shared instance, which is not necessarily this object. IO errors log a localized
	 * failure text, other errors log their message, and nothing propagates.
	 */
	public void writerPreChartStyle() {
		Env env = FRContext.getCurrentEnv();
		if (env == null) {
			return;
		}
		try {
			env.writeResource(styleManager);
		} catch (IOException e) {
			FRLogger.getLogger().error(Inter.getLocText(new String[]{"Chart", "Style", "Failed"}));
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage());
		}
	}

	/**
	 * Works on the shared instance, not this object: it replaces that instance's styles with those
	 * parsed from the stream, then persists them through the environment provider.
	 */
	public void readFromInputStream(InputStream ins) throws Exception {
		styleManager.clearPreStyles();
		XMLTools.readInputStreamXML(styleManager, ins);
		GeneralContext.getEnvProvider().writeResource(styleManager);
	}

	/**
	 * Runs per child element. OnePre content is read as an XMLable and stored only when the
	 * enclosing OnePreStyle has a non-empty name, so unnamed styles are dropped.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (ComparatorUtils.equals("CPSattr", tagName)) {
				setCurrentStyle(reader.getAttrAsString("currentStyle", StringUtils.EMPTY));
			} else if (ComparatorUtils.equals("OnePreStyle", tagName)) {
				final String name = reader.getAttrAsString("name", StringUtils.EMPTY);
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (ComparatorUtils.equals(reader.getTagName(), "OnePre")) {
							XMLable xmlAble = GeneralXMLTools.readXMLable(reader);
							if (StringUtils.isNotEmpty(name)) {
								putPreStyle(name, xmlAble);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Mirrors readXML. Every stored style must be XMLable, or the cast here throws.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		writer.startTAG("CPSattr").attr("currentStyle", getCurrentStyle()).end();
		if (!preStyleMap.isEmpty()) {
			Iterator iter = preStyleMap.keySet().iterator();
			while (iter.hasNext()) {
				Object name = iter.next();
				writer.startTAG("OnePreStyle").attr("name", name.toString());
				GeneralXMLTools.writeXMLable(writer, (XMLable)preStyleMap.get(name), "OnePre");
				writer.end();
			}
		}
		writer.end();
	}

	/**
	 * Persists the shared provider instance, building it if needed, rather than this object.
	 */
	@Override
	public boolean writeResource() throws Exception {
		return FRContext.getCurrentEnv().writeResource(getProviderInstance());
	}

	/**
	 * Drops the instance and rebuilds it at once, so the file is reloaded now instead of on next
	 * use.
	 */
	public static void reinit() {
		envChanged();
		getProviderInstance();
	}
}
