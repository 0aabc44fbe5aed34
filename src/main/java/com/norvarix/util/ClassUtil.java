package com.norvarix.util;

public class ClassUtil {

    /**
     * Whether the SDK of the named analytics backend is on the class path. Names with no backend
     * in the SDK give false.
     */
    public static boolean classExist(String analyticsName) {
        String className = null;
        if ("Fire".equalsIgnoreCase(analyticsName)) {
            className = "com.google.firebase.analytics.FirebaseAnalytics";
        } else if ("Umeng".equalsIgnoreCase(analyticsName)) {
            className = "com.umeng.analytics.MobclickAgent";
        }
        if (className == null) {
            return false;
        }
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
