/*
 * Sends events to Umeng through MobclickAgent. init stores the context and Application used by
 * every later send, calls UMConfigure.init only when appkey is non-empty, and logs the device info
 * from getTestDeviceInfo. All send paths end in the map-based sendCustomEvent, which adds
 * sdk_version and game_scene before calling MobclickAgent.onEvent with the stored Application. The
 * static resume and pause helpers forward Activity lifecycle calls.
 */
package com.norvarix.analytics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norvarix.ads.network.ReportManager;
import com.norvarix.debug.Console;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.Map;

public class UmengAnalticsImpl implements IAnalytics {
    private Context mContext;
    private Application mApplication;
    @Override
    public void init(Application app,Context applicationContext, String appkey, String appSecret) {
        // Both fields are set before the appkey check, so even after an early return the send
        // methods still use them.
        mContext=applicationContext;
        mApplication=app;
        Console.logI(Console.TAG, "UmengAnalticsImpl init: appkey=" + appkey);
        if (appkey == null || "".equals(appkey)){
            Console.logE("UmengAnalticsImpl init error: appkey is empty");
            return;
        }
		// The channel is passed as null, and an empty appSecret becomes null rather than "".
		UMConfigure.init(app, appkey, null, UMConfigure.DEVICE_TYPE_PHONE, TextUtils.isEmpty(appSecret) ? null : appSecret);//友盟初始化
        String[] testDeviceInfo = getTestDeviceInfo(applicationContext);
        if (testDeviceInfo != null && testDeviceInfo.length > 1){
            String deviceId = testDeviceInfo[0];
            String macId = testDeviceInfo[1];
            Log.d(Console.TAG, "UmengAnalticsImpl init: device_id="+deviceId+", mac="+macId);
        }else {
            Console.logI("UmengAnalticsImpl getTestDeviceInfo error: testDeviceInfo is null or testDeviceInfo.length <= 1" );
        }
    }

    @Override
    public void setAppVersion(final String version) {
        // 将 BASE_INFO 事件设置为版本和 channel 的统计key
		sendCustomEvent("BASE_INFO", "ver", version);
    }

    @Override
    public void setChannel(final String channelID) {
        // 将 BASE_INFO 事件设置为版本和 channel 的统计key
		sendCustomEvent("BASE_INFO", "Channel", channelID);
    }

    @Override
    public void sendCustomEvent(final String event, final Map<String, String> map) { // 常规事件
        String ver = AnalyticsManager.getVerCode(mContext);
        // Writes into the caller's map, so the map must be mutable and keeps these two keys
        // afterwards.
        map.put("sdk_version", ver);
        map.put("game_scene",TextUtils.isEmpty(ReportManager.HIPPO_ADSCENE) ? "hippo_default" : ReportManager.HIPPO_ADSCENE);
        MobclickAgent.onEvent(mApplication, event, map);
    }

    @Override
    public void sendCustomEvent(final String event, final String key, final String value) { // 简单案例
        // A capacity of 3 leaves room for the one caller pair plus sdk_version and game_scene.
        Map<String, String> map = new HashMap<String, String>(3);
        map.put(key, value);
		sendCustomEvent(event, map);
    }

    @Override
    public void toShow(final String type, final String source, final String url) { // 广告弹出
        String ver = AnalyticsManager.getVerCode(mContext);
		sendCustomEvent(ver + "_ad_toshow", type, source);
    }
    
    @Override
    public void adShow(final String type, final String source, final String url) { // 广告弹出
        String ver = AnalyticsManager.getVerCode(mContext);
		// The key joins source and type, for example "home_banner", and the url is the value, so
		// each url is counted separately.
		sendCustomEvent(ver + "_ad_showed", source+"_"+type, url);
    }
    @Override
    public void adClick(final String type, final String source, final String url) { // 广告点击
        String ver = AnalyticsManager.getVerCode(mContext);
		sendCustomEvent(ver + "_ad_click", source+"_"+type, url);
    }

    // 处理关于测试设备的几个信息
    public static String[] getTestDeviceInfo(Context context){
        // The array always has two slots; they stay null when context is null or DeviceConfig
        // throws, so the length check in init passes either way.
        String[] deviceInfo = new String[2];
        try{
            if(context != null){
                String device_id = DeviceConfig.getDeviceIdForGeneral(context);
                String mac = DeviceConfig.getMac(context);
                deviceInfo[0] = device_id;
                deviceInfo[1] = mac;
            }else{
                Console.logE("Umeng getTestDeviceInfo context is null");
            }
        }catch (Exception e){
            Console.logE("Umeng getTestDeviceInfo error: " + e.getMessage());
        }
        return deviceInfo;
    }

    /**
     * 和 Activity 的生命周期对应
     */
    public static void onUmengResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onUmengPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
