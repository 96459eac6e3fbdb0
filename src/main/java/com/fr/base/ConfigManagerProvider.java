/*
 * Declares the server configuration contract on top of RemoteXMLFileManagerProvider. It is mostly
 * getter and setter pairs covering printing, logging, charset, language, caching, sessions, email,
 * the platform database connection, global parameters, named styles, servlet mapping and free-form
 * flexible settings. Implementations hold the values.
 */
package com.fr.base;

import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.general.FArray;
import com.fr.general.FRLogCleanAttr;
import com.fr.general.LogConfig;
import com.fr.stable.PrintAttrProvider;
import com.fr.stable.file.RemoteXMLFileManagerProvider;
import com.fr.stable.fun.ReportFitAttrProvider;
import com.fr.stable.web.Repository;

import java.util.Iterator;
import java.util.logging.Level;

public interface ConfigManagerProvider extends RemoteXMLFileManagerProvider {

    public boolean isFitPaper();

    public void setFitPaper(boolean fitPaper);

    public String getServerCharset();

    public void setServerCharset(String serverCharset);

    public Level getServerLogLevel();

    public void setServerLogLevel(Level serverLogLevel);

    public FArray getMailAddress4log();

    /**
     * Log mail addresses have two setters: this one takes an FArray, and the next takes a single
     * String. The getter returns the FArray form.
     */
    public void setMailAddress4log(FArray address_4_log);

    public void setMailAddress4log(String mailAddress4log);

    public LogConfig getLogConfig();

    public void setLogConfig(LogConfig logConfig);

    public boolean isWriteShortCuts();

    public void setWriteShortCuts(boolean writeShortCuts);

    public boolean isPopupFlashPrintSetting();

    public boolean isPopupAppletPrintSetting();

    public boolean isPopupPdfPrintSetting();

    public void setPopupAppletPrintSetting(boolean popupAppletPrintSetting);

    public void setPopupFlashPrintSetting(boolean popupFlashPrintSetting);

    public void setPopupPdfPrintSetting(boolean popupPdfPrintSetting);

    public PrintAttrProvider getPrintAttr();

    public void setPrintAttr(PrintAttrProvider printAttr);

    public void setSupportGzip(boolean supportGzip);

    public boolean isSupportGzip();

    public void setLicUseLock(boolean lock);

    public boolean isLicUseLock();

    public boolean isUseResServer();

    public void setUseResServer(boolean b);

    public String getResServerPath();

    public void setResServerPath(String resServerPath);

    /**
     * Server language is exchanged as an int code.
     */
    public void setServerLanguage(int language);

    public int getServerLanguage();

    public int getMaxCacheCellCount();

    public void setMaxCacheCellCount(int count);


    public boolean hasStyle();

    public Iterator getStyleNameIterator();

    public Style getStyle(String styleName);

    public ReportFitAttrProvider getFitAttrProvider();

    public void setFitAttrProvider(ReportFitAttrProvider fitAttrProvider);

    public void putStyle(String styleName, Style style);

    public void clearAllStyle();

    public String getResultSaverClassName();

    public EmailManager getEmailManager();

    public void setEmailManager(EmailManager emailManager);

    public JDBCDatabaseConnection getPlatformConnection();

    public void setPlatformConnection(Connection con);

    /**
     * Global attributes form an untyped store keyed by any Object.
     */
    public void putGlobalAttribute(Object key, Object o);

    public Object getGlobalAttribute(Object key);

     public String getJbossWebappName();

    /**
     * Both session timings are long values, and the declarations fix no unit.
     */
    public long getSessionDeadCheckTime();

    public void setSessionDeadCheckTime(long sessionDeadCheckTime);

    public long getSessionDeadTime();

    public void setSessionDeadTime(long sessionDeadTime);


    public boolean isSendHeartBeat();

    public void setSendHeartBeat(boolean sendHeartBeat);

    public String getHyperlinkAddress();

    public void setHyperlinkAddress(String address);

    /**
     * Global parameters are read and replaced as a whole array.
     */
    public Parameter[] getGlobal_Parameters();

    public void setGlobal_Parameters(Parameter[] params);

    public String getServletMapping();

    public void setServletMapping(String mapping);

    public void setErrorTemplate(String str);

    public String getErrorTemplate();

    /**
     * These four declarations omit public, but interface methods are public anyway.
     */
    void setDownChromeFrameInLocal(boolean downChromeFrameInLocal);

    boolean isDownChromeFrameInLocal();

    void setIncludeString(boolean includeString);

    boolean isIncludeString();

    public String getFlashInstallPath(Repository resource);

    public FRLogCleanAttr getLogCleanAttr();

    public void setLogCleanAttr(FRLogCleanAttr logCleanAttr);

    /**
     * Flexible values are string settings by key. getFlexibleValues returns several strings for
     * one key, while setFlexibleValue stores a single string.
     */
    public String getFlexibleValue(String key);

    public String[] getFlexibleValues(String key);
    public void setFlexibleValue(String key, String value);

}
