/*
 * Turns a list of AnalyticsConfig entries into live IAnalytics objects and hands them to
 * AnalyticsManager.init. init drives createAnalytics, which walks the configs in order and skips
 * null or disabled ones. For a name matched case-insensitively, it builds and initialises an
 * implementation only when ClassUtil.classExist confirms the same name; only the Fire and Umeng
 * names produce an object.
 */
package com.norvarix.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.norvarix.debug.Console;
import com.norvarix.util.ClassUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 加载Configs中的数据 并对相关的 Analytics属性进行赋值 并可以加载使用
 *
 */
public class AnalyticsLoader {


    public static void init(List<AnalyticsConfig> configs, Application app, Context context) {
        // The list is built first, so each chosen implementation has run its own init before
        // AnalyticsManager stores it; a null or empty configs passes null on.
        AnalyticsManager.init(app, createAnalytics(configs, app, context));
    }

    private static List<IAnalytics> createAnalytics(List<AnalyticsConfig> configs, Application app, Context context) {
        if (configs == null || configs.size() == 0) {
            Console.logE(Console.TAG, "Analytics Configs is null");
            return null;
        }
        List<IAnalytics> analyticses = new ArrayList<IAnalytics>();
        for (AnalyticsConfig config : configs) {
            if (config == null || !config.enable) {
                Log.e(Console.TAG, "AnalyticsLoader createAnalytics warning:" + (config == null?"":config.name) + " mConfig is null or enable is false");
                // Only this config is skipped; the enabled ones after it still load.
                continue;
            }
            else if ("GA".equalsIgnoreCase(config.name) && ClassUtil.classExist("GA")) {
                // 暂未接入
            }
            else if ("Ali".equalsIgnoreCase(config.name) && ClassUtil.classExist("Ali")) {
                // 暂未接入
            }
            else if ("Fire".equalsIgnoreCase(config.name) && ClassUtil.classExist("Fire")) {
                FireAnalyticsImpl ins = new FireAnalyticsImpl();
                ins.init(app, context, config.appKey, config.appSecret);
                analyticses.add(ins);
            }
            else if ("Flurry".equalsIgnoreCase(config.name) && ClassUtil.classExist("Flurry")) {
                // 暂未接入
            }
            else if ("Umeng".equalsIgnoreCase(config.name) && ClassUtil.classExist("Umeng")) {
                UmengAnalticsImpl ins = new UmengAnalticsImpl();
                ins.init(app, context, config.appKey, config.appSecret);
                analyticses.add(ins);
            }
            
        }
        // Can be empty, for example when every config is disabled or names GA, Ali or Flurry,
        // whose branches add nothing.
        return analyticses;
    }
}
