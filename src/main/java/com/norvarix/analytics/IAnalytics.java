/*
 * Covers three kinds of call: setup, custom events and the stages of an ad.
 */
package com.norvarix.analytics;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * One analytics backend, fed by AnalyticsManager.
 */
public interface IAnalytics {

    void init(Application app, Context context, String appKey, String appSecret);

    void setAppVersion(String version);

    void setChannel(String channelID);

    void sendCustomEvent(String eventId, Map<String, String> map);

    void sendCustomEvent(String eventId, String key, String value);

    /**
     * In Simpleton, AnalyticsManager's methods of these names receive the ad type, platform name
     * and placement id, in that order.
     */
    void toShow(String type, String source, String url);

    void adShow(String type, String source, String url);

    void adClick(String type, String source, String url);
}
