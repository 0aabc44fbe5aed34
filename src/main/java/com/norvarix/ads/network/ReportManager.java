/*
 * init stores the endpoint and the app's id and key. reportByGoogleAdId then builds a JSON body on
 * the caller's thread and hands the network part to CoreThreadManager's single thread, where the
 * advertising id is added and the body is POSTed. Failures at either stage are only logged, so
 * callers never learn the outcome.
 */
package com.norvarix.ads.network;

import com.norvarix.Core;
import com.norvarix.ads.platform.local.AdvertisingIdClient;
import com.norvarix.debug.Console;
import com.norvarix.thread.CoreThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends the SDK's events to the maker's report endpoint, config.json's report_url.
 */
public class ReportManager {

    /** The game's current scene; analytics sends "hippo_default" while it is unset. */
    public static String HIPPO_ADSCENE = null;

    /**
     * Set by Simpleton.init from config.json's report_url; null until then, and a null or empty
     * value turns every report into a logged no-op.
     */
    private static String sReportUrl;
    private static String sAppId;
    private static String sAppKey;

    public static void init(String reportUrl, String appId, String appKey) {
        sReportUrl = reportUrl;
        sAppId = appId;
        sAppKey = appKey;
    }

    /**
     * POSTs the event with the device's advertising id, on the analytics thread, so the caller
     * never waits. Without a report_url nothing is sent.
     */
    public static void reportByGoogleAdId(final int level, final String eventId, Map<String, String> params) {
        if (sReportUrl == null || sReportUrl.isEmpty()) {
            Console.logE(Console.TAG, "ReportManager: no report_url, " + eventId + " is not reported");
            return;
        }
        final String url = sReportUrl;
        // The params map is read here on the caller's thread; later changes to that map don't
        // reach the body the task sends.
        final JSONObject body = new JSONObject();
        try {
            body.put("event", eventId);
            body.put("level", level);
            body.put("params", new JSONObject(params));
            body.put("app_id", sAppId);
            body.put("app_key", sAppKey);
        } catch (JSONException e) {
            Console.logE(Console.TAG, "ReportManager: " + e.getMessage());
            return;
        }
        CoreThreadManager.addToAnalyticsTask(new Runnable() {
            @Override
            public void run() {
                // Stays empty when the id can't be read, for example without Play services; the
                // event is still sent with that empty value.
                String googleAdId = "";
                try {
                    // getGoogleAdId throws on the main thread, so the call is made here on the
                    // executor's thread.
                    googleAdId = AdvertisingIdClient.getGoogleAdId(Core.getContext());
                } catch (Exception e) {
                    Console.logE(Console.TAG, "ReportManager: no advertising id, " + e.getMessage());
                }
                try {
                    body.put("google_ad_id", googleAdId);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    // 10 000 ms each for connecting and reading. On top of up to 10 s waiting for
                    // the advertising id, one stuck request can hold the single analytics thread
                    // for about 30 s, delaying every task queued after it.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // getResponseCode waits for the reply, so the request completes before
                    // disconnect; the code is only logged, never checked.
                    Console.logD(Console.TAG, "ReportManager: " + eventId + " reported, " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Console.logE(Console.TAG, "ReportManager: " + eventId + " not reported, " + e.getMessage());
                }
            }
        });
    }
}
