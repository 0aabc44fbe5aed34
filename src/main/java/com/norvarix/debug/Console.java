package com.norvarix.debug;

import android.text.TextUtils;
import android.util.Log;

/**
 * The SDK's log. Nothing is written until LOG_FLAG is turned on (HippoAdManager.openDebugLog).
 */
public class Console {

    public static final String TAG = "hippo_sdk";
    public static boolean LOG_FLAG = false;

    public static void logI(String msg) {
        logI(TAG, msg);
    }

    public static void logI(String tag, String msg) {
        if (LOG_FLAG) {
            Log.i(tag, msg);
        }
    }

    public static void logD(String msg) {
        logD(TAG, msg);
    }

    public static void logD(String tag, String msg) {
        if (LOG_FLAG) {
            Log.d(tag, msg);
        }
    }

    public static void logE(String msg) {
        logE(TAG, msg);
    }

    public static void logE(String tag, String msg) {
        if (LOG_FLAG) {
            Log.e(tag, msg);
        }
    }

    /**
     * Writes the messages on one line, behind the caller's level.
     */
    public static void console(int level, String... msgs) {
        logD(TAG, level + "|" + TextUtils.join("|", msgs));
    }
}
