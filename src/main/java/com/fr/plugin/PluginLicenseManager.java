/*
 * Holds plugin license state for the process in one eagerly created singleton. licenseMap maps
 * plugin IDs to PluginLicense objects from paid registrations or remote sources. licTrialSchedule
 * maps plugin IDs to the trial start time in milliseconds, kept as text. The schedule is loaded
 * from an encrypted file in the env home at construction and after each env change, and is written
 * back encrypted whenever a new trial starts. checkLic decides availability: an intact jar with a
 * valid, machine-matching license goes through the time check, any other intact jar falls back to
 * the trial rules, and a damaged jar is marked and rejected.
 */
package com.fr.plugin;

import Sense4.Elite4;
import Sense4.LockUtils;

import com.fr.base.ConfigManager;
import com.fr.base.FRContext;
import com.fr.base.FRCoreContext;
import com.fr.general.AppContentGenerator;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.LicUtils;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.Authorize;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 保存产品已注册信息和插件 / 产品 ID 对应关系
 */
public class PluginLicenseManager implements XMLable {
	/**
	 * Trial length in days. A trial expires only when the elapsed whole days exceed this, so at
	 * exactly day 90 the plugin is still available with 0 days left.
	 */
	private static final int TRIAL_TIME = 90;
	private static final int TIMEOUT = 0;
	/**
	 * Milliseconds per day (86,400,000); integer division by this turns an elapsed span into whole
	 * days, dropping partial days.
	 */
	private static final int MS_OF_A_DAY = 24 * 3600 * 1000;
	/**
	 * plugin endLife 单位默认是月
	 */
	private static final int DAYS_OF_A_MONTH = 30;
	private static final String LOCAL_PLUGIN = "some.info";
	/**
	 * Created during class initialisation, so the constructor's readConfig runs the first time
	 * this class is used.
	 */
	private static final PluginLicenseManager PLUGIN_LICENSE_MANAGER = new PluginLicenseManager();

	/**
	 * Plugin ID to first-trial time as a decimal millisecond string; this is the only data readXML
	 * fills and writeConfig saves.
	 */
	public HashMap<String, String> licTrialSchedule;
	//包括 本地 和 远程
	public Map<String, PluginLicense> licenseMap;

	public static PluginLicenseManager getInstance() {
		return PLUGIN_LICENSE_MANAGER;
	}

	/**
	 * On an env change both maps are cleared, including paid and remote licenses, but only the
	 * trial schedule is reloaded from disk; licenses must be registered again by their sources.
	 */
	private PluginLicenseManager() {
		this.licenseMap = new HashMap<String, PluginLicense>();
		this.licTrialSchedule = new HashMap<String, String>();
		readConfig();
		GeneralContext.addEnvChangedListener(new EnvChangedListener() {
			@Override
			public void envChanged() {
				if (licenseMap == null || licTrialSchedule == null) {
					return;
				}
				licenseMap.clear();
				licTrialSchedule.clear();
				readConfig();
			}
		});
	}

	/**
	 * 注册collection 都是成功授权过的
	 */
	public void registerPaid(Authorize auth, PluginSimplify pluginSimplify) {
		// A later registration for the same plugin ID replaces the earlier license.
		PluginLicense pluginLicense = new PluginLicense(auth, pluginSimplify.getPluginID());
		licenseMap.put(pluginSimplify.getPluginID(), pluginLicense);
	}

	/**
	 * 是否为免费插件
	 */
	public boolean isFree(Plugin plugin) {
		// For an unknown ID this yields the shared PluginLicense.NULL object, so the answer
		// depends on the plugin ID held by whichever license object comes back.
		PluginLicense pl = getPluginLicenseByID(plugin.getId());

		return StringUtils.isBlank(pl.getPluginID());
	}

	public boolean readStateByID(String id) {
		PluginLicense pl = getPluginLicenseByID(id);
		// The result is the availability flag last set on that license by checkLic, trial or
		// licTimeCheck.
		return pl != null && pl.isAvailable();
	}

	public PluginLicense getPluginLicenseByID(String id) {
		PluginLicense result = licenseMap.get(id);
		if (result == null) {
			// Callers get the shared PluginLicense.NULL object rather than null for IDs with no
			// registered license.
			return PluginLicense.NULL;
		}

		return result;
	}

	/**
	 * 让插件的试用时间从首次启动开始计时
	 * 获得插件剩余的可用时间
	 * 获得插件可用状态
	 */
	public boolean checkLic(Plugin plugin, PluginLicense pluginLicense) throws Exception {

		// The jar integrity test comes first, so a modified jar is rejected even if it holds a
		// valid paid license.
		if (pluginLicense.isJarIntact()) {
			if (pluginLicense.isValid() && licTypeCheck(pluginLicense)) {//注册过的
				return licTimeCheck(plugin, pluginLicense);
			}
			return trial(plugin);//不破坏jar,纯试用版 或还未注册的正式版.
		}

		pluginLicense.jarDamage();//插件被修改
		PluginMessage.jarDamage(plugin.getName());
		return false;
	}

	/**
	 * 纯试用版 或还未注册的正式版
	 */
	public boolean trial(Plugin p) throws Exception {
		// In an environment that is unregistered, or has a temporary license without the lock, the
		// plugin is available as a trial. No start time is recorded and no days are counted.
		if (isTempOrUnRegistered()) {// 还未注册或临时授权的环境
			PluginLicense pl = getPluginLicenseByID(p.getId());
			pl.setPluginID(p.getId());
			pl.setTrial(true);
			pl.setAvailable(true);

			return true;
		}

		String startTime = licTrialSchedule.get(p.getId());
		PluginLicense pl = getPluginLicenseByID(p.getId());
		pl.setPluginID(p.getId());
		pl.setTrial(true);

		if (startTime != null) {
			long ms_now = System.currentTimeMillis();
			long ms_start = Long.parseLong(startTime);
			// Example: with a recorded start 95 days ago, days = 95, which exceeds 90, so the
			// trial expires with 0 left. A start 30 days ago gives 60 days left.
			int days = Integer.parseInt(String.valueOf((ms_now - ms_start) / MS_OF_A_DAY));

			if (days > TRIAL_TIME) {
				pl.setAvailable(false);
				pl.setLeftTime(TIMEOUT);
				String msg = p.getName() + Inter.getLocText("FR-Plugin-Plug-trial_Expired") + p.getId();
				FRLogger.getLogger().error(msg);
				return false;
			}
			pl.setAvailable(true);
			pl.setLeftTime(TRIAL_TIME - days);
		} else {
			pl.setAvailable(true);
			pl.setLeftTime(TRIAL_TIME);//默认试用时间为90天
			// The first check records the current time as the start and saves the schedule at
			// once; since the constructor reloads that file, the count continues after a restart.
			licTrialSchedule.put(pl.getPluginID(), System.currentTimeMillis() + "");//第一次试用时计时
			writeConfig();
		}
		return true;
	}

	/**
	 * 是否为未注册, 或为不使用加密锁的临时授权
	 */
	private boolean isTempOrUnRegistered() {
		// True when no license bytes are loaded at all, or when the license is temporary and the
		// config does not use the lock.
		return getLicenseBytes() == null
				|| (LicUtils.isTempLic() && !ConfigManager.getProviderInstance().isLicUseLock());
	}

	private byte[] getLicenseBytes() {
		return FRCoreContext.getBytes();
	}
	
	private boolean licTypeCheck(PluginLicense pluginLicense){
		try {
			// Each license type is checked against the current machine: MAC address and machine
			// UUID, the hardware lock serial as hex, or the generated app content against the
			// project ID. Any other type, or a lock license when the config does not use the lock,
			// fails the check.
			if(PluginLicType.parse(pluginLicense.getLicType()) == PluginLicType.MACHINE){
				return GeneralUtils.isMacAddressMatch(pluginLicense.getMACAddress())
						&& GeneralUtils.isUUIDMatch(pluginLicense.getMachineID());
			}else if(PluginLicType.parse(pluginLicense.getLicType()) == PluginLicType.LIC_LOCK
					&& ConfigManager.getProviderInstance().isLicUseLock()){//加密锁
				try {
					return ComparatorUtils.equals(LockUtils.toHexString(Elite4.readElite4Serial()),pluginLicense.getLicLock());
				} catch (Throwable e) {
					return false;
				}
			}else if (PluginLicType.parse(pluginLicense.getLicType()) == PluginLicType.PROJECT) {
				return ComparatorUtils.equals(AppContentGenerator.generateAppContent(), pluginLicense.getProjectID());
			}
		} catch (IOException e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
		return false;
	}

	private boolean licTimeCheck(Plugin p, PluginLicense pluginLicense) throws Exception {
		String startTime = pluginLicense.getStartTime();
		if (startTime != null) {
			long ms_now = System.currentTimeMillis();
			long ms_start = Long.parseLong(startTime);
			int days = Integer.parseInt(String.valueOf((ms_now - ms_start) / MS_OF_A_DAY));
			// Plugin life counts months of 30 days. Example: a life of 12 gives 360 usable days,
			// and a license started 100 days ago has 260 days left.
			int usability = Integer.parseInt(pluginLicense.getPluginLife()) * DAYS_OF_A_MONTH;
			if (days > usability) {
				pluginLicense.setAvailable(false);
				pluginLicense.setLeftTime(TIMEOUT);
				String msg = p.getName() + Inter.getLocText("FR-Plugin-Plug_Expired") + p.getId();
				FRLogger.getLogger().error(msg);
				return false;
			}

			pluginLicense.setAvailable(true);
			pluginLicense.setLeftTime(usability - days);
			return true;
		}
		// A license with no start time fails the check and its availability flag is left
		// unchanged.
		return false;
	}

	public void writeConfig() {
		File file = new File(StableUtils.pathJoin(ProductConstants.getEnvHome(), LOCAL_PLUGIN));

		try {
			FileOutputStream fos = new FileOutputStream(file);
			OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
			PrintWriter printWriter = new PrintWriter(out);
			XMLPrintWriter xmlWriter = XMLPrintWriter.create(printWriter);

			xmlWriter.startTAG("pluginID");
			// Each plugin ID becomes its own element name with the start time as its text, which
			// is exactly the shape readXML reads back as child nodes.
			for (Map.Entry<String, String> entry : licTrialSchedule.entrySet()) {
				xmlWriter.startTAG(entry.getKey()).textNode(entry.getValue()).end();
			}
			xmlWriter.end();
			xmlWriter.flush();
			xmlWriter.close();
			printWriter.close();
			out.close();
			fos.close();

			// Encryption runs only after every stream has been flushed and closed, so it works on
			// the complete XML.
			PluginManagerHelper.fileEncrypt(file);//加密
		} catch (FileNotFoundException e1) {
			FRContext.getLogger().error(e1.getMessage(), e1);
		} catch (IOException e2) {
			FRContext.getLogger().error(e2.getMessage(), e2);
		}
	}

	public PluginLicense[] getPluginLicenses() {
		return licenseMap.values().toArray(new PluginLicense[licenseMap.size()]);
	}

	private void readConfig() {
		try {
			File file = new File(StableUtils.pathJoin(ProductConstants.getEnvHome(), LOCAL_PLUGIN));
			if (!file.exists()) {
				return;
			}
			// Reverses writeConfig's encryption; any failure while reading is swallowed, leaving
			// the schedule as it was.
			ByteArrayInputStream in = PluginManagerHelper.XMLLileDecrypt(file);
			if (in != null) {
				XMLTools.readInputStreamXML(this, in);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Keyed by the license's own plugin ID, so it overwrites any paid registration for the same
	 * plugin.
	 */
	public void addRemotePluginLicense(PluginLicense pluginLicense) {
		licenseMap.put(pluginLicense.getPluginID(), pluginLicense);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Every child element counts as one schedule entry: the tag name is the plugin ID and the text
	 * is the start time.
	 */
	@Override
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String key = reader.getTagName();
			String value = reader.getElementValue();
			licTrialSchedule.put(key, value);
		}
	}

	/**
	 * Writes nothing; the schedule is saved only through writeConfig.
	 */
	@Override
	public void writeXML(XMLPrintWriter writer) {
	}
}
