/*
 * Fans analytics calls out to the IAnalytics list stored by init, deferring each call as a
 * Runnable given to CoreThreadManager.addToAnalyticsTask. Every Runnable first asks isBreak
 * whether its level is filtered against mLogLevel, then loops over mInstances. Most variants also
 * prefix the event name and parameters with getVerCode. init should run first: the memory snapshot
 * added to map-based events is taken only once mContext is set, and getAppVersion reads the
 * package manager from a context. mContext and mInstances are static and shared by all callers.
 */
package com.norvarix.analytics;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.norvarix.Core;
import com.norvarix.ads.network.ReportManager;
import com.norvarix.debug.Console;
import com.norvarix.thread.CoreThreadManager;
import com.norvarix.util.AppUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsManager {
	@SuppressLint("StaticFieldLeak")
	private static Context mContext;
	
	public final static String EVENT_SHOWAD = "chestnut_showad";
	public final static String EVENT_CLICKAD = "chestnut_clickad";

	//Chestnut event
	public final static String EVENT_LOADSTART = "chestnut_loadstart";
	public final static String EVENT_LOADSUCCESS = "chestnut_loadsuccess";
	public final static String EVENT_TOSHOW = "chestnut_toshow";
	public final static String EVENT_CLOSEAD = "chestnut_closead";

	public final static String EVENT_IMPORT = "chestnut_import";

	public final static String EVENT_JUMP = "chestnut_jump";
	public final static String EVENT_INSTALL = "chestnut_install";

	//chestnut dailylife
	public final static String EVENT_DAILYLIFE = "chestnut_dailylife";

	public final static String EVENT_OTHERS = "chestnut_others";
	//hp sdk events
	public final static String EVENT_HP_SDK_CONFIG_REQUEST_START = "hp_sdk_config_request_start";
	public final static String EVENT_HP_SDK_CONFIG_REQUEST_RESULT = "hp_sdk_config_request_result";
	public final static String EVENT_HP_SDK_INIT = "hp_sdk_int";
	public final static String EVENT_HP_SDK_AD_TOLOAD = "hp_sdk_ad_toload";
	public final static String EVENT_HP_SDK_AD_PLATFORM_LOAD = "hp_sdk_ad_platform_load";
	public final static String EVENT_HP_SDK_AD_LOAD = "hp_sdk_ad_load";
	public final static String EVENT_HP_SDK_AD_CLICKED = "hp_sdk_ad_clicked";
	public final static String EVENT_HP_SDK_AD_CLOSED = "hp_sdk_ad_closed";
	public final static String EVENT_HP_SDK_AD_SHOW = "hp_sdk_ad_show";

	public final static String EVENT_HP_SDK_AD_PLATFORM_INIT = "hp_sdk_ad_platform_init";
	public final static String EVENT_HP_SDK_AD_RETRY_TOLOAD = "hp_sdk_ad_retry_toload";
	public final static String EVENT_HP_SDK_AD_TOSHOW = "hp_sdk_ad_toshow";
	public final static String EVENT_HP_SDK_AD_REPORT = "hp_sdk_ad_report";
	public final static String EVENT_HP_SDK_AD_UNITYADS_CHECK = "event_hp_sdk_ad_unityads_check";
	public final static String EVENT_HP_SDK_AD_UNITYADS_RETRYINIT= "event_hp_sdk_ad_unityads_retryinit";
	public final static String EVENT_HP_SDK_AD_CHECK = "hp_sdk_ad_check";

	public final static String EVENT_UNKOWN_ERROR = "unkown_error";

	private final static int ANALYTICS_VER_NULL = 0;
	private final static int ANALYTICS_VER_APP = 1;
	private final static int ANALYTICS_VER_SDK = 2;
	private final static int ANALYTICS_VER_APP_SDK = 3;
	/**
	 * Picks which switch branch getVerCode takes; with ANALYTICS_VER_SDK the prefix does not
	 * depend on the app.
	 */
	private final static int ANALYTICS_VER_CODE = ANALYTICS_VER_SDK;

	private static List<IAnalytics> mInstances;

	// 事件级别：1=DEBUG,2=COMMON,3=ERROR,100=MAX；级别不大于 mLogLevel 的事件不上报
	public static final int DEBUG_EVENT = 1;//Debug类的事件记录，用于调试
	public static final int COMMON_EVENT = 2;//称为Common的事件记录
	public static final int ERROR_EVENT = 3;//称为Error的事件记录
	/**
	 * Starting at 0, isBreak(1) is 1 <= 0, which is false, so a DEBUG_EVENT still goes out; a
	 * value of 3 would silence all three event levels but not calls made at
	 * ANALYICS_LEVEL_MAX_VALUE.
	 */
	private static int mLogLevel = 0;
	public static final int ANALYICS_LEVEL_MIN_VALUE = -100;
	public static final int ANALYICS_LEVEL_MAX_VALUE = 100;

	public static void init(Context context, List<IAnalytics> instances) {
		mContext = context;
		// Once mInstances holds a list, a later init keeps the old instances but still replaces
		// mContext and queues another setAppVersion.
		if (mInstances == null) {
			mInstances = instances;
		}
		setAppVersion(AppUtil.getAppVersion(context));
	}

	/**
	 * 设置app版本
	 *
	 * @param version app版本
	 */
	private static void setAppVersion(final String version) {
		CoreThreadManager.addToAnalyticsTask(new Runnable() {
			@Override
			public void run() {
				// Uses the maximum level, so only an mLogLevel of 100 or more suppresses it.
				if (isBreak(ANALYICS_LEVEL_MAX_VALUE)) return;
				if (mInstances != null) {
					for (IAnalytics ins : mInstances) {
						ins.setAppVersion(version);
					}
				}
			}
		});
	}

	/**
	 * 设置渠道
	 *
	 * @param channel 渠道
	 */
	public static void setChannel(final String channel) {
		CoreThreadManager.addToAnalyticsTask(new Runnable() {
			@Override
			public void run() {
				if (isBreak(ANALYICS_LEVEL_MAX_VALUE)) return;
				if (mInstances != null) {
					for (IAnalytics ins : mInstances) {
						ins.setChannel(channel);
					}
				}
			}
		});
	}

	/**
	 * 发送自定义统计事件结合
	 *
	 * @param eventId 事件名称
	 * @param map     事件参数，会附加内存信息
	 */
	public static void sendCustomEvent(final int level, final String eventId, Map<String, String> map) {
		if (mContext!=null){
			Map<String, String> memoryMap = getUsedMemorySize();
			// Memory entries are written into the caller's map itself, overwriting same-named
			// keys, so map must be non-null and writable whenever mContext is set.
			for (Map.Entry<String,String> entry : memoryMap.entrySet()){
				map.put(entry.getKey(),entry.getValue());
			}
		}

		// This report runs right away rather than through the queue, always at ERROR_EVENT
		// whatever level was passed, and isBreak does not gate it.
		ReportManager.reportByGoogleAdId(ERROR_EVENT,eventId,map);

		CoreThreadManager.addToAnalyticsTask(new Runnable() {
			@Override
			public void run() {
				// Level filtering happens when the Runnable runs, so it uses mLogLevel as it is at
				// that moment.
				if (isBreak(level)) return;
				if (mInstances != null) {
					for (IAnalytics ins : mInstances) {
						ins.sendCustomEvent(eventId, map);
					}
				}
			}
		});
	}

	/**
	 * 获取memory信息
	 */
	public static Map<String,String> getUsedMemorySize(){
		Map<String,String> memoryMap = new HashMap<>();
		try{
			final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager manager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
			manager.getMemoryInfo(mi);
			// Example: a totalMem of 4294967296 bytes gives 4096 and an availMem of 1610612736
			// gives 1536, so ratio_mem is 0.375; integer division drops fractions of a megabyte
			// first.
			long megaTotal = mi.totalMem/(1024*1024);
			long megaAvail = mi.availMem/(1024*1024);
			memoryMap.put("total_mem",String.valueOf(megaTotal));
			memoryMap.put("avail_mem",String.valueOf(megaAvail));
			// If megaTotal is 0, the double division yields NaN or Infinity instead of throwing.
			memoryMap.put("ratio_mem",String.valueOf((megaAvail*1.0)/(megaTotal*1.0)));
			// rt memory
			long freeSize = Runtime.getRuntime().freeMemory()/(1024*1024);
			long totalSize = Runtime.getRuntime().totalMemory()/(1024*1024);
			// Used heap is the runtime's current total minus its free part, for example 64 - 16 =
			// 48 with ratio_rt_mem 0.75; it is not measured against maxMemory.
			long usedSize = totalSize - freeSize;
			memoryMap.put("total_rt_mem",String.valueOf(totalSize));
			memoryMap.put("used_rt_mem",String.valueOf(usedSize));
			memoryMap.put("ratio_rt_mem",String.valueOf((usedSize*1.0)/(totalSize*1.0)));
		}catch (Exception e){
			// Any failure, such as a null mContext, is swallowed; the map keeps whatever keys were
			// put before it and is still returned.
			e.printStackTrace();
			Log.e("hippo_sdk","getUsedMemorySize error:"+e.getMessage());
		}

		return memoryMap;
	}

	/**
	 * 错误事件 注意：会在事件名和参数前自动拼接版本号（见 getVerCode）。
	 *
	 * @param eventId  事件名
	 * @param s        参数key
	 * @param e 异常，其堆栈作为参数value
	 */
	public static void errorEvent(final String eventId, final String s, final Throwable e) {
		CoreThreadManager.addToAnalyticsTask(new Runnable() {
			@Override
			public void run() {
				if (isBreak(ERROR_EVENT)) return;
				if (mInstances != null) {
					// Builds one text value: the stack trace of e followed by a separate trace for
					// each cause down the chain.
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					Throwable t = e.getCause();
					while (t != null) {
						t.printStackTrace(pw);
						t = t.getCause();
					}
					pw.flush();
					pw.close();

					String ver = getVerCode(mContext);
					for (IAnalytics ins : mInstances) {
						ins.sendCustomEvent(ver + "_" + eventId, ver + "_" + s, ver + "_" + sw);
					}
					Console.console(1, ver + "_" + eventId, ver + "_" + s, ver + "_" + sw);
				}
			}
		});
	}

	/**
	 * 发送自定义统计事件 注意：会在事件名和参数前自动拼接版本号（见 getVerCode）。
	 *
	 * @param eventId 事件名称
	 * @param key     参数key
	 * @param value   参数value
	 */
	public static void sendCustomEvent(final int level, final String eventId, final String key, final String value) {

		CoreThreadManager.addToAnalyticsTask(new Runnable() {
			@Override
			public void run() {
				if (isBreak(level)) return;

				if (mInstances != null) {
					for (IAnalytics ins : mInstances) {
						// The version is fetched and the console line written once per instance,
						// so two instances log the event twice.
						String ver = getVerCode(mContext);
						Console.console(1000, "event:" + eventId + "key:" + key + "value" + value);
						ins.sendCustomEvent(ver + "_" + eventId, ver + "_" + key, ver + "_" + value);
					}
				}
			}
		});
	}

	/**
	 * 
	 * @param type 广告类型
	 * @param source ad代码位置
	 * @param url 广告 url
	 */
	public static void toShow(final String type, final String source, final String url) {
		CoreThreadManager.addToAnalyticsTask(new Runnable() {
			@Override
			public void run() {
				if (isBreak(ANALYICS_LEVEL_MAX_VALUE)) return;

				if (mInstances != null) {
					String ver = getVerCode(mContext);
					for (IAnalytics ins : mInstances) {
						ins.toShow(ver + "_" + type, ver + "_" + source, ver + "_" + url);
					}
				}

			}
		});
	}
	
	public static void adShow(final String type, final String source, final String url) {
		CoreThreadManager.addToAnalyticsTask(new Runnable() {
			@Override
			public void run() {
				if (isBreak(ANALYICS_LEVEL_MAX_VALUE)) return;

				if (mInstances != null) {
					String ver = getVerCode(mContext);
					for (IAnalytics ins : mInstances) {
						ins.adShow(ver + "_" + type, ver + "_" + source, ver + "_" + url);
					}
				}

			}
		});
	}
	
	public static void adClick(final String type, final String source, final String url) {
		CoreThreadManager.addToAnalyticsTask(new Runnable() {
			@Override
			public void run() {
				if (isBreak(ANALYICS_LEVEL_MAX_VALUE)) return;

				if (mInstances != null) {
					String ver = getVerCode(mContext);
					for (IAnalytics ins : mInstances) {
						ins.adClick(ver + "_" + type, ver + "_" + source, ver + "_" + url);
					}
				}

			}
		});
	}

	/**
	 * Switches on a compile-time constant, so only one branch is live; ctx is used only by the APP
	 * and APP_SDK branches.
	 */
	public static String getVerCode(Context ctx) {
		String ver = "";
		switch (ANALYTICS_VER_CODE) {
		case ANALYTICS_VER_NULL:
			ver = "";
			break;
		case ANALYTICS_VER_APP:
			ver = getAppVersion(ctx);
			break;
		case ANALYTICS_VER_SDK:
			ver = Integer.toString(2220) + "_2.2.2.0";
			break;
		case ANALYTICS_VER_APP_SDK:
			ver = getAppVersion(ctx) + "_2220_2.2.2.0";
			break;
		}
		return ver;
	}

	public static String getAppVersion(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = null;
			if(Core.getContext() != null){
				// Prefers the package name from Core.getContext() when it exists, but always asks
				// the PackageManager of the passed context.
				pi = pm.getPackageInfo(Core.getContext().getPackageName(), 0);
			}else{
				pi = pm.getPackageInfo(context.getPackageName(), 0);
			}
			// Appending versionCode to "" turns the integer into text, so 57 becomes "57"; a
			// missing package leaves "".
			versionName += pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}
	
	private static boolean isBreak(int logLevel) {
		// True means drop the event: with mLogLevel 0, isBreak(3) is false and the call proceeds,
		// while isBreak(0) or any negative level is true.
		return logLevel <= mLogLevel;
	}

}
