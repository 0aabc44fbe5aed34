package com.adjust.sdk;

import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Adjust SDK (not the real SDK): trackEvent records the event token in the log
 * (tag "Adjust"); an event without a token is refused.
 */
public final class Adjust {

    private static final String TAG = "Adjust";

    private Adjust() {
    }

    public static void trackEvent(AdjustEvent event) {
        String token = event == null ? null : event.mEventToken;
        if (TextUtils.isEmpty(token)) {
            Log.e(TAG, "Event not tracked: missing event token");
            return;
        }
        Log.i(TAG, "Event tracked: " + token);
    }
}
