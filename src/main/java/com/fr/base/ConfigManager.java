/*
 * Keeps one lazily loaded shared instance of the server settings and moves them between fields and
 * XML. getProviderInstance builds the instance and fills it with readXMLFile, and an env-changed
 * listener drops it so the next call reads the new environment's file. readXML handles each child
 * element: the Attr element goes to readAttr, which sets every field from its attribute or keeps
 * the field's current value. writeXML emits the same attributes inside one outer element, then the
 * mail manager, the global parameters and one FlexibleValue element per entry. Most other members
 * are plain accessors over the fields.
 */
package com.fr.base;

import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.file.XMLFileManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.FRLogCleanAttr;
import com.fr.general.GeneralContext;
import com.fr.general.LogConfig;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.ParameterProvider;
import com.fr.stable.PrintAttrProvider;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.ReportFitAttrProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * The server settings kept in config.xml of the current environment. Plain settings are the
 * attributes of one Attr element; mail settings, global parameters and flexible values have
 * elements of their own. Styles, the print and fit attributes, the platform connection and the
 * global attributes live in memory only.
 */
public class ConfigManager extends XMLFileManager implements ConfigManagerProvider {

    /**
     * Name of the outer element writeXML opens; readXML never checks it and looks only at the
     * names of child elements.
     */
    private static final String XML_TAG = "ConfigManager";
    private static final String CONFIG_FILE_NAME = "config.xml";
    private static final String ATTR_TAG = "Attr";
    private static final String PARAMETERS_TAG = "Parameters";
    private static final String FLEXIBLE_TAG = "FlexibleValue";
    /**
     * Used both to join and to split the log mail addresses and to split flexible values, so a
     * comma inside one address becomes two addresses on the next read.
     */
    private static final String SEPARATOR = ",";
    private static final String FLASH_INSTALL_FILE = "FlashInstall.exe";

    /**
     * 20 × 60 × 1000 = 1,200,000 ms, or 20 minutes; the 1000L operand makes the product a long.
     */
    private static final long DEFAULT_SESSION_DEAD_TIME = 20 * 60 * 1000L;
    /**
     * 30 × 1000 = 30,000 ms.
     */
    private static final long DEFAULT_SESSION_DEAD_CHECK_TIME = 30 * 1000L;
    /**
     * Also the value setLogCleanAttr falls back to when it is given null.
     */
    private static final int DEFAULT_LOG_CLEAN_RATE = 30;
    private static final int DEFAULT_MAX_CACHE_CELL_COUNT = 100000;

    /**
     * Null before the first load and after each environment change; getProviderInstance and
     * envChanged both take the class lock to read or change it.
     */
    private static ConfigManagerProvider configManager = null;

    static {
        // The next getProviderInstance reads the new environment's config.xml.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            // This listener is registered once, when the class is first initialised, and from then
            // on every environment change clears the cached instance.
            public void envChanged() {
                ConfigManager.envChanged();
            }
        });
    }

    private boolean fitPaper = false;
    private String serverCharset = "UTF-8";
    private Level serverLogLevel = Level.INFO;
    /**
     * Never null: both setters turn null or blank input into an empty array.
     */
    private FArray mailAddress4log = new FArray();
    private LogConfig logConfig = new LogConfig();
    private boolean writeShortCuts = true;
    private boolean popupFlashPrintSetting = false;
    private boolean popupAppletPrintSetting = false;
    private boolean popupPdfPrintSetting = false;
    private PrintAttrProvider printAttr;
    private boolean supportGzip = true;
    private boolean licUseLock = false;
    private boolean useResServer = false;
    private String resServerPath = StringUtils.EMPTY;
    private int serverLanguage = 0;
    private int maxCacheCellCount = DEFAULT_MAX_CACHE_CELL_COUNT;
    /**
     * Insertion ordered, so getStyleNameIterator yields names in the order they were first put;
     * putting an existing name replaces its style but keeps its place.
     */
    private Map<String, Style> styleMap = new LinkedHashMap<String, Style>();
    private ReportFitAttrProvider fitAttrProvider;
    /**
     * Null by default; writeXML omits null strings, so the attribute is then absent and reads back
     * as the current value.
     */
    private String resultSaverClassName = null;
    private EmailManager emailManager = new EmailManager();
    private JDBCDatabaseConnection platformConnection;
    private Map<Object, Object> globalAttributes = new HashMap<Object, Object>();
    private String jbossWebappName = StringUtils.EMPTY;
    private long sessionDeadCheckTime = DEFAULT_SESSION_DEAD_CHECK_TIME;
    private long sessionDeadTime = DEFAULT_SESSION_DEAD_TIME;
    private boolean sendHeartBeat = false;
    private String hyperlinkAddress = StringUtils.EMPTY;
    /**
     * Kept non-null: setGlobal_Parameters turns null into an empty array, and readXML always
     * builds an array from its list.
     */
    private Parameter[] globalParameters = new Parameter[0];
    private String servletMapping = "ReportServer";
    private String errorTemplate = StringUtils.EMPTY;
    private boolean downChromeFrameInLocal = false;
    private boolean includeString = false;
    private int logCleanRate = DEFAULT_LOG_CLEAN_RATE;
    /**
     * Never holds a null value, because setFlexibleValue removes the key instead; writeXML relies
     * on this when it writes every value as an attribute.
     */
    private Map<String, String> flexibleValues = new LinkedHashMap<String, String>();

    /**
     * Loads the shared instance from the current environment the first time it is asked for.
     */
    public static synchronized ConfigManagerProvider getProviderInstance() {
        // The instance is published only after readXMLFile returns, so no caller gets a half-read
        // one; if reading throws, the field stays null and the next call tries again.
        if (configManager == null) {
            ConfigManager manager = new ConfigManager();
            manager.readXMLFile();
            configManager = manager;
        }
        return configManager;
    }

    private static synchronized void envChanged() {
        // Holders of the old instance keep using it; only later getProviderInstance calls see a
        // new one.
        configManager = null;
    }

    /**
     * A new instance holds only the field defaults until it reads XML.
     */
    public ConfigManager() {
    }

    /**
     * LocalEnv.writeResource writes to this name at the environment root when no folder is given.
     */
    public String fileName() {
        return CONFIG_FILE_NAME;
    }

    public boolean isFitPaper() {
        return fitPaper;
    }

    public void setFitPaper(boolean fitPaper) {
        this.fitPaper = fitPaper;
    }

    public String getServerCharset() {
        return serverCharset;
    }

    public void setServerCharset(String serverCharset) {
        this.serverCharset = serverCharset;
    }

    public Level getServerLogLevel() {
        return serverLogLevel;
    }

    public void setServerLogLevel(Level serverLogLevel) {
        this.serverLogLevel = serverLogLevel;
    }

    public FArray getMailAddress4log() {
        return mailAddress4log;
    }

    public void setMailAddress4log(FArray address_4_log) {
        // A null array is replaced by an empty one, so callers can always iterate the addresses.
        this.mailAddress4log = address_4_log == null ? new FArray() : address_4_log;
    }

    /**
     * Takes the addresses separated by commas.
     */
    public void setMailAddress4log(String mailAddress4log) {
        FArray array = new FArray();
        if (StringUtils.isNotBlank(mailAddress4log)) {
            for (String address : mailAddress4log.split(SEPARATOR)) {
                if (StringUtils.isNotBlank(address)) {
                    array.add(address.trim());
                }
            }
        }
        this.mailAddress4log = array;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public void setLogConfig(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    public boolean isWriteShortCuts() {
        return writeShortCuts;
    }

    public void setWriteShortCuts(boolean writeShortCuts) {
        this.writeShortCuts = writeShortCuts;
    }

    public boolean isPopupFlashPrintSetting() {
        return popupFlashPrintSetting;
    }

    public boolean isPopupAppletPrintSetting() {
        return popupAppletPrintSetting;
    }

    public boolean isPopupPdfPrintSetting() {
        return popupPdfPrintSetting;
    }

    public void setPopupAppletPrintSetting(boolean popupAppletPrintSetting) {
        this.popupAppletPrintSetting = popupAppletPrintSetting;
    }

    public void setPopupFlashPrintSetting(boolean popupFlashPrintSetting) {
        this.popupFlashPrintSetting = popupFlashPrintSetting;
    }

    public void setPopupPdfPrintSetting(boolean popupPdfPrintSetting) {
        this.popupPdfPrintSetting = popupPdfPrintSetting;
    }

    public PrintAttrProvider getPrintAttr() {
        return printAttr;
    }

    public void setPrintAttr(PrintAttrProvider printAttr) {
        this.printAttr = printAttr;
    }

    public void setSupportGzip(boolean supportGzip) {
        this.supportGzip = supportGzip;
    }

    public boolean isSupportGzip() {
        return supportGzip;
    }

    public void setLicUseLock(boolean lock) {
        this.licUseLock = lock;
    }

    public boolean isLicUseLock() {
        return licUseLock;
    }

    public boolean isUseResServer() {
        return useResServer;
    }

    public void setUseResServer(boolean b) {
        this.useResServer = b;
    }

    public String getResServerPath() {
        return resServerPath;
    }

    public void setResServerPath(String resServerPath) {
        this.resServerPath = resServerPath;
    }

    public void setServerLanguage(int language) {
        this.serverLanguage = language;
    }

    public int getServerLanguage() {
        return serverLanguage;
    }

    public int getMaxCacheCellCount() {
        return maxCacheCellCount;
    }

    public void setMaxCacheCellCount(int count) {
        this.maxCacheCellCount = count;
    }

    public boolean hasStyle() {
        return !styleMap.isEmpty();
    }

    public Iterator getStyleNameIterator() {
        // Iterates the live key set, so removing through the iterator removes that style from the
        // map.
        return styleMap.keySet().iterator();
    }

    public Style getStyle(String styleName) {
        return styleMap.get(styleName);
    }

    public ReportFitAttrProvider getFitAttrProvider() {
        return fitAttrProvider;
    }

    public void setFitAttrProvider(ReportFitAttrProvider fitAttrProvider) {
        this.fitAttrProvider = fitAttrProvider;
    }

    public void putStyle(String styleName, Style style) {
        styleMap.put(styleName, style);
    }

    public void clearAllStyle() {
        styleMap.clear();
    }

    public String getResultSaverClassName() {
        return resultSaverClassName;
    }

    public EmailManager getEmailManager() {
        return emailManager;
    }

    public void setEmailManager(EmailManager emailManager) {
        this.emailManager = emailManager;
    }

    public JDBCDatabaseConnection getPlatformConnection() {
        return platformConnection;
    }

    /**
     * Only a JDBC connection can be the platform connection; any other kind clears it.
     */
    public void setPlatformConnection(Connection con) {
        this.platformConnection = con instanceof JDBCDatabaseConnection ? (JDBCDatabaseConnection) con : null;
    }

    public void putGlobalAttribute(Object key, Object o) {
        // A HashMap, so null keys and values are accepted and a later put with an equal key
        // replaces the earlier value.
        globalAttributes.put(key, o);
    }

    public Object getGlobalAttribute(Object key) {
        return globalAttributes.get(key);
    }

    public String getJbossWebappName() {
        return jbossWebappName;
    }

    public long getSessionDeadCheckTime() {
        return sessionDeadCheckTime;
    }

    public void setSessionDeadCheckTime(long sessionDeadCheckTime) {
        this.sessionDeadCheckTime = sessionDeadCheckTime;
    }

    /**
     * In milliseconds.
     */
    public long getSessionDeadTime() {
        return sessionDeadTime;
    }

    public void setSessionDeadTime(long sessionDeadTime) {
        this.sessionDeadTime = sessionDeadTime;
    }

    public boolean isSendHeartBeat() {
        return sendHeartBeat;
    }

    public void setSendHeartBeat(boolean sendHeartBeat) {
        this.sendHeartBeat = sendHeartBeat;
    }

    public String getHyperlinkAddress() {
        return hyperlinkAddress;
    }

    public void setHyperlinkAddress(String address) {
        this.hyperlinkAddress = address;
    }

    public Parameter[] getGlobal_Parameters() {
        // Gives the stored array itself, not a copy, so writing into its slots changes the
        // configuration.
        return globalParameters;
    }

    public void setGlobal_Parameters(Parameter[] params) {
        this.globalParameters = params == null ? new Parameter[0] : params;
    }

    public String getServletMapping() {
        return servletMapping;
    }

    public void setServletMapping(String mapping) {
        this.servletMapping = mapping;
    }

    public void setErrorTemplate(String str) {
        this.errorTemplate = str;
    }

    public String getErrorTemplate() {
        return errorTemplate;
    }

    public void setDownChromeFrameInLocal(boolean downChromeFrameInLocal) {
        this.downChromeFrameInLocal = downChromeFrameInLocal;
    }

    public boolean isDownChromeFrameInLocal() {
        return downChromeFrameInLocal;
    }

    public void setIncludeString(boolean includeString) {
        this.includeString = includeString;
    }

    public boolean isIncludeString() {
        return includeString;
    }

    /**
     * The installer is served from the resource server when one is used, else from nowhere.
     */
    public String getFlashInstallPath(Repository resource) {
        return useResServer ? StableUtils.pathJoin(resServerPath, FLASH_INSTALL_FILE) : StringUtils.EMPTY;
    }

    /**
     * A fresh attribute holding the clean rate, in days.
     */
    public FRLogCleanAttr getLogCleanAttr() {
        // A new object on each call, so changing it does not change this configuration; pass it to
        // setLogCleanAttr for that.
        FRLogCleanAttr attr = new FRLogCleanAttr();
        attr.setFrLogCleanRate(logCleanRate);
        return attr;
    }

    public void setLogCleanAttr(FRLogCleanAttr logCleanAttr) {
        // Null resets the rate to the 30-day default rather than keeping the current rate.
        this.logCleanRate = logCleanAttr == null ? DEFAULT_LOG_CLEAN_RATE : logCleanAttr.getFrLogCleanRate();
    }

    public String getFlexibleValue(String key) {
        return flexibleValues.get(key);
    }

    /**
     * The value of key split at its commas; none when the key has no value.
     */
    public String[] getFlexibleValues(String key) {
        String value = flexibleValues.get(key);
        // Parts are not trimmed, and String.split drops trailing empty parts: "a, b,," gives ["a",
        // " b"]. An empty value gives no parts, the same as a missing key.
        return StringUtils.isEmpty(value) ? new String[0] : value.split(SEPARATOR);
    }

    public void setFlexibleValue(String key, String value) {
        // Null removes the key; re-putting an existing key keeps its original place in the
        // insertion order.
        if (value == null) {
            flexibleValues.remove(key);
        } else {
            flexibleValues.put(key, value);
        }
    }

    public void readXML(XMLableReader reader) {
        // Nodes that are not child elements are ignored.
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if (ComparatorUtils.equals(ATTR_TAG, tagName)) {
            readAttr(reader);
        } else if (ComparatorUtils.equals("EmailManager", tagName)) {
            // Read into a fresh manager and swapped in only afterwards, so settings from the
            // previous manager do not carry over.
            EmailManager manager = new EmailManager();
            reader.readXMLObject(manager);
            this.emailManager = manager;
        } else if (ComparatorUtils.equals(PARAMETERS_TAG, tagName)) {
            // Collects the Parameter elements inside Parameters; a parameter that
            // StableXMLUtils.readParameter does not return as this package's Parameter is dropped.
            final List<Parameter> list = new ArrayList<Parameter>();
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && ComparatorUtils.equals("Parameter", reader.getTagName())) {
                        ParameterProvider parameter = StableXMLUtils.readParameter(reader);
                        if (parameter instanceof Parameter) {
                            list.add((Parameter) parameter);
                        }
                    }
                }
            });
            // Replaces the whole array, so a second Parameters element discards the first one's
            // parameters, and an empty one leaves no global parameters.
            this.globalParameters = list.toArray(new Parameter[list.size()]);
        } else if (ComparatorUtils.equals(FLEXIBLE_TAG, tagName)) {
            // An element without a key is skipped; one without a value stores an empty string,
            // which getFlexibleValues turns into no parts. A repeated key keeps the last value.
            String key = reader.getAttrAsString("key", null);
            if (key != null) {
                setFlexibleValue(key, reader.getAttrAsString("value", StringUtils.EMPTY));
            }
        }
    }

    /**
     * A missing or unreadable attribute keeps its default.
     */
    private void readAttr(XMLableReader reader) {
        // Each field passes its current value as the fallback, so an attribute missing on a later
        // read leaves the earlier value in place.
        fitPaper = readBoolean(reader, "fitPaper", fitPaper);
        serverCharset = reader.getAttrAsString("serverCharset", serverCharset);
        // Level.parse accepts a level name such as INFO or a number such as 800; anything else
        // throws, and the current level stays.
        String level = reader.getAttrAsString("serverLogLevel", null);
        if (level != null) {
            try {
                serverLogLevel = Level.parse(level);
            } catch (IllegalArgumentException e) {
                // keeps the default
            }
        }
        String addresses = reader.getAttrAsString("mailAddress4log", null);
        if (addresses != null) {
            // Goes through the String setter, so the comma-joined text that writeXML writes comes
            // back as the same list; an empty attribute gives an empty list.
            setMailAddress4log(addresses);
        }
        writeShortCuts = readBoolean(reader, "writeShortCuts", writeShortCuts);
        popupFlashPrintSetting = readBoolean(reader, "popupFlashPrintSetting", popupFlashPrintSetting);
        popupAppletPrintSetting = readBoolean(reader, "popupAppletPrintSetting", popupAppletPrintSetting);
        popupPdfPrintSetting = readBoolean(reader, "popupPdfPrintSetting", popupPdfPrintSetting);
        supportGzip = readBoolean(reader, "supportGzip", supportGzip);
        licUseLock = readBoolean(reader, "licUseLock", licUseLock);
        useResServer = readBoolean(reader, "useResServer", useResServer);
        resServerPath = reader.getAttrAsString("resServerPath", resServerPath);
        serverLanguage = reader.getAttrAsInt("serverLanguage", serverLanguage);
        maxCacheCellCount = reader.getAttrAsInt("maxCacheCellCount", maxCacheCellCount);
        resultSaverClassName = reader.getAttrAsString("resultSaverClassName", resultSaverClassName);
        jbossWebappName = reader.getAttrAsString("jbossWebappName", jbossWebappName);
        // The two session times are longs, so they use readLong rather than getAttrAsInt.
        sessionDeadCheckTime = readLong(reader, "sessionDeadCheckTime", sessionDeadCheckTime);
        sessionDeadTime = readLong(reader, "sessionDeadTime", sessionDeadTime);
        sendHeartBeat = readBoolean(reader, "sendHeartBeat", sendHeartBeat);
        hyperlinkAddress = reader.getAttrAsString("hyperlinkAddress", hyperlinkAddress);
        servletMapping = reader.getAttrAsString("servletMapping", servletMapping);
        errorTemplate = reader.getAttrAsString("errorTemplate", errorTemplate);
        downChromeFrameInLocal = readBoolean(reader, "downChromeFrameInLocal", downChromeFrameInLocal);
        includeString = readBoolean(reader, "includeString", includeString);
        logCleanRate = reader.getAttrAsInt("logCleanRate", logCleanRate);
    }

    /**
     * Only a missing attribute yields defaultValue; a present one reads as true only when it
     * equals "true" ignoring case after trimming, so " TRUE " gives true and "yes" gives false.
     */
    private static boolean readBoolean(XMLableReader reader, String name, boolean defaultValue) {
        String value = reader.getAttrAsString(name, null);
        return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
    }

    /**
     * Example: " 30000 " trims to 30000, while "20m" or an empty string fails to parse and yields
     * defaultValue.
     */
    private static long readLong(XMLableReader reader, String name, long defaultValue) {
        String value = reader.getAttrAsString(name, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // This outer element stays open until the last end call, and everything written before
        // that call nests inside it.
        writer.startTAG(XML_TAG);
        // Booleans and longs go out through String.valueOf so readBoolean and readLong can parse
        // them back; the three ints use the writer's int overload and come back through
        // getAttrAsInt.
        writer.startTAG(ATTR_TAG)
                .attr("fitPaper", String.valueOf(fitPaper))
                .attr("serverLogLevel", serverLogLevel.getName())
                .attr("mailAddress4log", joinMailAddress4log())
                .attr("writeShortCuts", String.valueOf(writeShortCuts))
                .attr("popupFlashPrintSetting", String.valueOf(popupFlashPrintSetting))
                .attr("popupAppletPrintSetting", String.valueOf(popupAppletPrintSetting))
                .attr("popupPdfPrintSetting", String.valueOf(popupPdfPrintSetting))
                .attr("supportGzip", String.valueOf(supportGzip))
                .attr("licUseLock", String.valueOf(licUseLock))
                .attr("useResServer", String.valueOf(useResServer))
                .attr("serverLanguage", serverLanguage)
                .attr("maxCacheCellCount", maxCacheCellCount)
                .attr("sessionDeadCheckTime", String.valueOf(sessionDeadCheckTime))
                .attr("sessionDeadTime", String.valueOf(sessionDeadTime))
                .attr("sendHeartBeat", String.valueOf(sendHeartBeat))
                .attr("downChromeFrameInLocal", String.valueOf(downChromeFrameInLocal))
                .attr("includeString", String.valueOf(includeString))
                .attr("logCleanRate", logCleanRate);
        // writeText adds these string attributes to the still-open Attr element and skips any null
        // value, so resultSaverClassName is absent by default.
        writeText(writer, "serverCharset", serverCharset);
        writeText(writer, "resServerPath", resServerPath);
        writeText(writer, "resultSaverClassName", resultSaverClassName);
        writeText(writer, "jbossWebappName", jbossWebappName);
        writeText(writer, "hyperlinkAddress", hyperlinkAddress);
        writeText(writer, "servletMapping", servletMapping);
        writeText(writer, "errorTemplate", errorTemplate);
        // Closes Attr, so every writeText call must come before it.
        writer.end();
        // A null manager, possible through setEmailManager, writes nothing; a fresh instance
        // reading that file keeps its default new EmailManager.
        if (emailManager != null) {
            emailManager.writeXML(writer);
        }
        StableXMLUtils.writeParameters(writer, globalParameters);
        // One element per entry, in insertion order; no value is null here because
        // setFlexibleValue removes a key set to null.
        for (Map.Entry<String, String> entry : flexibleValues.entrySet()) {
            writer.startTAG(FLEXIBLE_TAG).attr("key", entry.getKey()).attr("value", entry.getValue()).end();
        }
        // Closes the outer element opened first.
        writer.end();
    }

    private static void writeText(XMLPrintWriter writer, String name, String value) {
        if (value != null) {
            writer.attr(name, value);
        }
    }

    private String joinMailAddress4log() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mailAddress4log.length(); i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(mailAddress4log.elementAt(i));
        }
        return sb.toString();
    }
}
