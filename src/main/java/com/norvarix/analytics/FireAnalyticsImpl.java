/*
 * Sends events to Firebase Analytics through one FirebaseAnalytics object held in a static field
 * and shared by every instance. init creates it from the context once. The simple and ad send
 * methods call checkInit, which retries init with the stored context, then build a Bundle and log
 * it as a "select_content" event. The map-based send instead logs under the given event name,
 * adding sdk_version from AnalyticsManager.getVerCode and a game_scene value.
 */
package com.norvarix.analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvarix.Core;
import com.norvarix.ads.network.ReportManager;
import com.norvarix.debug.Console;

import java.util.Map;

public class FireAnalyticsImpl implements IAnalytics {

    // 当前版本统计的方式：0-不统计，1-AppVersion，2-SdkVersion，3-两者都统计
    private static final int ANALYTICS_VER_NULL = 0;
    private static final int ANALYTICS_VER_APP = 1;
    private static final int ANALYTICS_VER_SDK = 2;
    private static final int ANALYTICS_VER_APP_SDK = 3;
    /**
     * Selects the APP_SDK branch of this class's getVerCode, so an ad content_type ends in the app
     * version code plus "_2220", for example "57_2220".
     */
    private static final int ANALYTICS_VER_CODE = ANALYTICS_VER_APP_SDK;

    private static FirebaseAnalytics mFirebaseAnalytics;
    private static Context mContext;

    @Override
    public void init(Application app, Context ctx, String firebaseAppID, String unused) {
        // Only ctx is used and app and the two strings are ignored; a second call replaces
        // mContext but keeps the existing FirebaseAnalytics.
        if (ctx == null) {
            Console.logE(Console.TAG, "FireAnalyticsImpl init context is null");
            return;
        }
        mContext=ctx;
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        }
    }

    private String getVerCode(Context ctx) {
        String ver = "";
        switch (ANALYTICS_VER_CODE) {
            case ANALYTICS_VER_NULL:
                ver = "";
                break;
            case ANALYTICS_VER_APP:
                ver = getAppVersion(ctx);
                break;
            case ANALYTICS_VER_SDK:
                ver = Integer.toString(2220);
                break;
            case ANALYTICS_VER_APP_SDK:
                ver = getAppVersion(ctx) + "_2220";
                break;
        }
        return ver;
    }

    private String getAppVersion(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = null;
            if (Core.getContext() != null) {
                pi = pm.getPackageInfo(Core.getContext().getPackageName(), 0);
            } else {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
            }
            // Stores the integer versionCode as text; on NameNotFoundException it stays "" and the
            // prefix becomes "_2220".
            versionName += pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void setAppVersion(String version) {
        // 将 BASE_INFO 事件设置为版本和 channel 的统计key
        sendCustomEvent("BASE_INFO", "ver", version);
    }

    @Override
    public void setChannel(String channelID) {
        // 将 BASE_INFO 事件设置为版本和 channel 的统计key
        sendCustomEvent("BASE_INFO", "Channel", channelID);
    }

    @Override
    public void sendCustomEvent(String s, Map<String, String> map) {  // 常规事件
        String ver = AnalyticsManager.getVerCode(mContext);
        Bundle eventsParam = new Bundle();
        // Caller entries are copied first, so a caller key named sdk_version or game_scene is
        // overwritten by the values set below.
        for (Map.Entry<String, String> m : map.entrySet()) {
            eventsParam.putString(m.getKey(),m.getValue());
        }
        eventsParam.putString("sdk_version",ver);
        // TextUtils.isEmpty treats null and "" alike, and both fall back to "hippo_default".
        eventsParam.putString("game_scene",TextUtils.isEmpty(ReportManager.HIPPO_ADSCENE) ? "hippo_default" : ReportManager.HIPPO_ADSCENE);
        mFirebaseAnalytics.logEvent(s, eventsParam);
    }

    @Override
    public void sendCustomEvent(String eventId, String key, String value) { // 简单案例

        checkInit();
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // Every simple event is logged under the single name select_content; the caller's
            // event name travels only in content_type.
            bundle.putString("content_type", eventId);
            bundle.putString("item_id", key);
            bundle.putString("item_name", value);
            mFirebaseAnalytics.logEvent("select_content", bundle);
        }
    }

    @Override
    public void toShow(String type, String source, String url) { // 广告弹出
        checkInit();
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("content_type", source + "_" + type + "_" + getVerCode(mContext));
            bundle.putString("item_id", "ad_toshow");
            mFirebaseAnalytics.logEvent("select_content", bundle);
        }
    }

    @Override
    public void adShow(String type, String source, String url) { // 广告弹出
        checkInit();
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("content_type", source + "_" + type + "_" + getVerCode(mContext));
            // The url becomes part of item_id, so each distinct url is recorded as a distinct
            // item.
            bundle.putString("item_id", "ad_showed_" + url);

            mFirebaseAnalytics.logEvent("select_content", bundle);
        }
    }

    @Override
    public void adClick(String type, String source, String url) { // 广告点击
        checkInit();
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("content_type", source + "_" + type + "_" + getVerCode(mContext));
            bundle.putString("item_id", "ad_click_" + url);
            mFirebaseAnalytics.logEvent("select_content", bundle);
        }
    }

    private void checkInit() {
        // Rebuilds only when a context was stored earlier; without one, the send methods log
        // nothing.
        if (mFirebaseAnalytics == null && mContext != null) {
            init(null, mContext, null, null);
        }
    }

}
