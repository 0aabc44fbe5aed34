package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos engine's JavaScript bridge (not the real engine): there is no script
 * engine here, so evalString logs the script it is given (tag "Cocos2dxJavascriptJavaBridge").
 */
public final class Cocos2dxJavascriptJavaBridge {

    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    private Cocos2dxJavascriptJavaBridge() {
    }

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
