/*
 * Holds the per-session state of a web report view: identity fields, a last-access time used for
 * timeouts, an attribute map, the execute parameters, IDs of attachments created during the
 * session, a cache of data models keyed by dataset name, and performance and runtime info. Data
 * models are built in a fixed order: a dataset name is first marked with addProcessingDsName, then
 * putDataModelToCache stores the model and clears the mark, and clearDataModelCaches later
 * releases them all. Reads of the parameter map go through mapLock. Formulas reach the session
 * through createSessionCalculator or through the namespace from asNameSpace, which falls back to
 * the subclass's resolveVariable.
 */
package com.fr.web.core;

import com.fr.base.ConfigManager;
import com.fr.base.FRContext;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TableDataNameSpace;
import com.fr.base.chart.ChartWebSource;
import com.fr.cache.Attachment;
import com.fr.cache.AttachmentFileBase;
import com.fr.cache.AttachmentSource;
import com.fr.data.TableDataSource;
import com.fr.data.cache.AttachmentCacheManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.FRLogger;
import com.fr.general.LogDuration;
import com.fr.general.data.DataModel;
import com.fr.general.privilege.PrivilegeConstants;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.performance.PerformanceManager;
import com.fr.performance.info.IReportPerformanceInfo;
import com.fr.performance.info.IRuntimeInfo;
import com.fr.performance.status.ReportStatus;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.SessionInfo;
import com.fr.stable.web.SessionProvider;
import com.fr.web.AttachmentHelper;
import com.fr.web.utils.WebUtils;

import java.awt.Image;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("unchecked")
public abstract class SessionIDInfor implements SessionProvider, Serializable, LogDuration {
	/**
	 * Calculator attribute key built from this class's fully qualified name.
	 */
	public static final CalculatorKey KEY = CalculatorKey.createKey(SessionIDInfor.class.getName());
	
	/**
	 * Set only by updateTime. Until updateTime is first called it stays 0, so isTimeout measures
	 * idle time from the epoch.
	 */
	protected long lastTime;
	protected final long startTime = System.currentTimeMillis();
	protected String sessionID;
	protected String remoteAddress;
	protected String browser;
	protected String bookPath;
	/**
	 * Plain HashMap with no locking. setAttribute, getAttribute and removeAttribute use it
	 * directly.
	 */
	protected Map<String, Object> attributeMap = new HashMap<String, Object>(2);
	/**
	 * Raw execute parameters. getParameterValue reads this map directly, without mapLock and
	 * without the resolved map.
	 */
	protected CalculatorMap<String, Object> parameterMap4Execute;
	protected List<String> attachmentList = new ArrayList<String>();
	protected String webTitle = null;
	/**
	 * When non-null, getParameterMap4Execute4Consisent returns this map as it is, instead of
	 * deriving one from parameterMap4Execute.
	 */
	protected Map<String, Object> resolvedParameterMap4Exe = null;
	
	private Map<String, DataModel> cachedDataModels = new ConcurrentHashMap<String, DataModel>();
	// cachedDataModels是ThreadSafe的, 但是两个线程有可能一块创建同一个DataModel, 这是一个可以忽略的问题
	
	// 解决某个Session在某个数据集未返回之前并发同一个数据集的情况
	private Set<String> processingDsNames = Collections.synchronizedSet(new HashSet<String>());
	
	// 锁基于SessionIDInfor放在这里, Map变化时的线程安全都要由SessionIDInfor来负责
	private final Object mapLock = new Object();
	// 作用范围:这个Session
	private IReportPerformanceInfo performanceInfo = PerformanceManager.getInfoFactory().createReportInfo();
	private IRuntimeInfo runtimeInfo = PerformanceManager.getInfoFactory().createRuntimeInfo();
	// 当前运行阶段,默认是初始化阶段
	private ReportStatus status = ReportStatus.INIT;

	/**
	 * 添加一个正在处理中的数据集名
	 * @param dsName
	 */
	public void addProcessingDsName(String dsName) {
		// The set is synchronized, and the name is removed again by putDataModelToCache. A request
		// can check getProcessingDsNames to learn whether another request is already building that
		// dataset.
		processingDsNames.add(dsName);
	}
	
	public Set<String> getProcessingDsNames() {
		return processingDsNames;
	}
	
	/**
	 * The model is stored before the name leaves processingDsNames, so a caller that sees the mark
	 * gone can already find the model in the cache.
	 */
	public void putDataModelToCache(String ds, DataModel tdm){
		cachedDataModels.put(ds, tdm);
		
		processingDsNames.remove(ds);
	}
	
	public DataModel getCachedDataModel(String dsName){
		return cachedDataModels.get(dsName);
	}

	/**
	 * Releases every cached model before emptying the map. A release that throws is logged at info
	 * level and does not stop the other models from being released.
	 */
	public void clearDataModelCaches(){
		Iterator iter = cachedDataModels.keySet().iterator();
		while(iter.hasNext()){
			DataModel tdm = cachedDataModels.get(iter.next());
			try {
				tdm.release();
			} catch (Exception e) {
				FRContext.getLogger().info(e.getMessage());
			}
		}
		
		cachedDataModels.clear();
	}

	public void updateTime() {
		lastTime = System.currentTimeMillis();
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Example: with a dead time of 1800000 ms, a last update at t and now at t+1800001 gives true.
	 * An idle time of exactly 1800000 ms is not a timeout.
	 */
	public boolean isTimeout() {
		long sessionDeadTime = ConfigManager.getProviderInstance().getSessionDeadTime();

		return (System.currentTimeMillis() - lastTime) > sessionDeadTime;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	/**
	 * The parameter namespace wraps a copy of the execute parameters, so later changes to the
	 * session map do not affect this calculator. The table data namespace is pushed after it, and
	 * the table data source is exposed under TableDataSource.KEY.
	 */
	public Calculator createSessionCalculator(HttpServletRequest req, HttpServletResponse res) {
		Calculator c = Calculator.createCalculator();
		c.pushNameSpace(ParameterMapNameSpace.create(this.getParameterMap4Execute()));
		c.pushNameSpace(TableDataNameSpace.getInstance());
		c.setAttribute(TableDataSource.KEY, getTableDataSource());
		return c;
	}

	public abstract TableDataSource getTableDataSource();

	public void updateTableDataSource() {
	}

	/**
	 * 返回执行参数Map的一份副本
	 */
	public Map<String, Object> getParameterMap4Execute() {
		synchronized (mapLock) {
			Map<String, Object> oldMap = getParameterMap4Execute4Consisent();
			if (oldMap == null) {
				return null;
			}
			Map<String, Object> newMap = CalculatorMap.createEmptyMap();
			for (Map.Entry<String, Object> entry : oldMap.entrySet()) {
				newMap.put(entry.getKey(), entry.getValue());
			}
			return newMap;
		}
	}
	
	/*
	 * 一致性Map
	 */
	public Map<String, Object>  getParameterMap4Execute4Consisent() {
		synchronized (mapLock) {
			if (resolvedParameterMap4Exe == null) {
				return WebUtils.dealWithExecuteParamMap(parameterMap4Execute);
			}				
			return resolvedParameterMap4Exe;
		}
	}

	/**
	 * Returns null both when no parameter map exists and when the key is absent.
	 */
	public Object getParameterValue(String s) {
		if (parameterMap4Execute == null)
			return null;
		return parameterMap4Execute.get(s);
	}

	public void setAttribute(String key, Object value) {
		attributeMap.put(key, value);
	}

	public Object getAttribute(String key) {
		return attributeMap.get(key);
	}
	
	public IReportPerformanceInfo getPerformanceInfo(){
		return performanceInfo;
	}
	
	public void setPerformanceInfo(IReportPerformanceInfo info){
		this.performanceInfo = info;
	}

	public void clearPrintPreviewPageSet() {
	}

	public void clearPageSet() {
	}

	public IRuntimeInfo getRuntimeInfo() {
		return this.runtimeInfo;
	}

	public ReportStatus getStatus() {
		return status;
	}

	public void setStatus(ReportStatus status) {
		this.status = status;
	}

	public void clearPerformanceInfo(){
	}


	public String getBookPath() {
		return bookPath;
	}

	public Object removeAttribute(String key) {
		return attributeMap.remove(key);
	}

	/**
	 * The ID is recorded so that clearAttachmentsAndChartMap can remove this image when the
	 * session is cleaned up.
	 */
	public String addImage(Image image) {
		Attachment ia = AttachmentHelper.addAttachment(image);
		attachmentList.add(ia.getID());
		return ia.getID();
	}

	@Deprecated
	public void addImageID(String imageID) {
		attachmentList.add(imageID);
	}

	public void addAttachmentID(String attachmentID) {
		attachmentList.add(attachmentID);
	}


	/**
	 * Attachments created this way, by addAttachmentViaStream and by addImage are all recorded in
	 * attachmentList. addImageID and addAttachmentID record IDs that were created elsewhere.
	 */
	public Attachment addAttachment(String extension, String source, byte[] data, int width, int height) {
		// 不一定是图像也可能是内容超长的字符串
		Attachment ia = AttachmentCacheManager.addAttachment(extension, source, data, width, height);
		attachmentList.add(ia.getID());
		return ia;
	}

	/**
	 * 通过文件流方式添加附件
	 * @param extensionName
	 * @param attachmentName
	 * @param attachment
	 * @param originalWidth
	 * @param originalHeight
	 * @return
	 */
	public Attachment addAttachmentViaStream(String extensionName, String attachmentName, AttachmentFileBase attachment, int originalWidth, int originalHeight) {

		Attachment ia = AttachmentCacheManager.addAttachmentViaStream(extensionName, attachmentName, attachment, originalWidth, originalHeight);
		attachmentList.add(ia.getID());
		return ia;
	}

	/**
	 * Removes each recorded attachment from AttachmentSource, empties the list, then drops the
	 * chart entries stored under this session's ID.
	 */
	public void clearAttachmentsAndChartMap() {
		for (int i = 0, len = attachmentList.size(); i < len; i++) {
			AttachmentSource.removeAttachment(attachmentList.get(i));
		}
		attachmentList.clear(); // 把Session范围内的包括没有显示出来的Image释放
		ChartWebSource.clear(this.getSessionID());
	}

	protected abstract Object resolveVariable(Object var, CalculatorProvider cal);

	public static NameSpace asNameSpace(String sessionID) {
		return new SessionIDInforNameSpace(sessionID);
	}

	public void resetRuntimeInfo() {
		runtimeInfo.reset();
	}

	/**
	 * 服务器起始参数统计
	 */
	public Map<String, Object> durationParameters() {
		String ip = null;
		String username = null;
		String userrole = null;
		String browser = null;
		ip = this.getRemoteAddress();
		// 本机地址不要IP对应关系
		if (ComparatorUtils.equals(ip, "0:0:0:0:0:0:0:1") || ComparatorUtils.equals(ip, "127.0.0.1")) {
			ip = "localhost";
		}
		if (this.getParameterValue("fr_username") == null) {
			username = PrivilegeConstants.USER_UNLOGIN;
			userrole = PrivilegeConstants.ROLE_UNKNOWN;
		} else {
			username = (String) this.getParameterValue("fr_username");
			userrole = this.getUserRoleString();
		}
		browser = this.browser;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ip", ip);
		map.put("username", username);
		map.put("userrole", userrole);
		map.put("browser", browser);
		return map;
	}

	/**
	 * Example: fr_authority "admin" plus fr_userposition as an FArray holding one JSONObject with
	 * departments "Sales" and jobTitle "Manager" gives roles ["admin", "Sales-Manager"], returned
	 * as roles.toString(). If both parameters are absent, ROLE_UNDEFINED is returned.
	 */
	private String getUserRoleString() {
		String role = PrivilegeConstants.ROLE_UNDEFINED;
		Object authority = this.getParameterValue("fr_authority");
		Object positions = this.getParameterValue("fr_userposition");
		if (authority == null && positions == null) {
			return role;
		}
		FArray roles = new FArray();
		if (authority instanceof FArray) {
			roles.add((FArray) authority);
		} else if (authority != null) {
			roles.add(authority);
		}
		if (positions instanceof FArray) {
			FArray fa = (FArray) positions;

			// Each element must be a JSONObject, or the cast throws. A JSONException while reading
			// a position is logged, and that position is skipped.
			for (int i = 0; i < fa.length(); i++) {
				// 职位信息中的json
			 	JSONObject position = (JSONObject) fa.elementAt(i);
				try {
					roles.add( position.getString("departments") + "-" + position.getString("jobTitle"));
				} catch(JSONException je) {
					FRLogger.getLogger().info(je.getMessage());
				}
			}
		} else if (positions != null) {
			roles.add(positions);
		}
		if (roles.length() > 0) {
			role = roles.toString();
		}
		return role;
	}


	/**
	 * 处理决策报表中SessionIDinfor特有参数
	 * 
	 * @param req
	 */
	public void applySessionIDInforParameters(HttpServletRequest req) {
		return;
	}

	/**
	 * The session is looked up once, when the namespace is constructed. If no session exists for
	 * the ID, every lookup returns null.
	 */
	private static final class SessionIDInforNameSpace extends AbstractNameSpace {

		SessionIDInfor info;

		SessionIDInforNameSpace(String sessionID) {
			this.info = SessionDealWith.getSessionIDInfor(sessionID);
		}

		/**
		 * Lookup order: null and FArray inputs give null, a SessionInfo constant gives that
		 * session field, the name "sessionID" gives the ID, then the raw parameter is tried, then
		 * the name with a leading "$" stripped and upper-cased ("$region" becomes "REGION"), and
		 * finally the subclass's resolveVariable.
		 */
		@Override
		public Object getVariable(Object var, CalculatorProvider cal) {

			if (info == null || var == null) {
				return null;
			}

			if (var instanceof FArray) {
				return null;
			}

			if (var instanceof SessionInfo) {
				return getSessionInfo((SessionInfo) var);
			}
			
			String name = var.toString();
			
			if (ComparatorUtils.equals("sessionID", name)) { // 为了方便js计算公式
				return info.getSessionID();
			}
			// 直接从map里面取值
			Object ob = info.getParameterValue(name);
			if (ob != null) {
				return ob;
			}

			// 去掉$前缀并转成大写后再取一次
			if (name.startsWith("$")) {
				name = name.substring(1).toUpperCase();
			}

			ob = info.getParameterValue(name);
			if (ob != null) {
				return ob;
			}

			return info.resolveVariable(var, cal);
		}

		/**
		 * Any constant not listed falls back to the session ID.
		 */
		private Object getSessionInfo (SessionInfo type){
			Object value = null;
			switch (type) {
				case SESSIONID:
					value = info.getSessionID();
					break;
				case REPORTPATH:
					value = info.getBookPath();
					break;
				case REMOTEADDRESS:
					value = info.getRemoteAddress();
					break;
				case STARTTIME:
					value = info.getStartTime();
					break;
				case WEBTITLE:
					value = info.getWebTitle();
					break;
				default:
					value = info.getSessionID();
					break;
			}
			return value;
		}

	}

	/**
	 * Returns the same detached copy as getParameterMap4Execute, or null.
	 */
	public Map getParameterMap() {
		return getParameterMap4Execute();
	}

	public void handleUnregister() {
	}

	/**
	 * 返回报表内指定名字的IOFileAttrMark
	 *
	 * @param fileName 文件名
	 * @return IOFileAttrMark
	 */
	public abstract IOFileAttrMark getIOFileAttrMark(String fileName);

	/**
	 * 获取指定单元格的值
	 * @param req request
	 * @param cellName 单元格名
	 * @return 单元格的值
	 */
	public abstract Object initCellElementValue(HttpServletRequest req, String cellName);
}
