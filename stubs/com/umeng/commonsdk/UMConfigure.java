package com.umeng.commonsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Umeng SDK's configuration (not the real SDK): init with an app key lets
 * MobclickAgent record events; an empty key is refused.
 */
public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";
    private static boolean sInitialized;

    private UMConfigure() {
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        if (TextUtils.isEmpty(appkey)) {
            Log.e(TAG, "init refused: empty appkey");
            return;
        }
        sInitialized = true;
        Log.i(TAG, "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
    }

    /** Stand-in plumbing for MobclickAgent. */
    public static boolean isInitialized() {
        return sInitialized;
    }
}
