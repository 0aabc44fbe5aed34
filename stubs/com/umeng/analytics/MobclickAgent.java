package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Umeng analytics agent (not the real SDK): records events, sorted by key, and
 * page resumes and pauses in the log (tag "MobclickAgent"); events before UMConfigure.init are
 * dropped.
 */
public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        if (!UMConfigure.isInitialized()) {
            Log.w(TAG, "onEvent dropped, UMConfigure.init not called: " + eventId);
            return;
        }
        Map<String, String> sorted = new TreeMap<>();
        if (map != null) {
            sorted.putAll(map);
        }
        Log.i(TAG, "onEvent " + eventId + " " + sorted);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }
}
