package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK's entry point (not the real SDK): one instance per process, which
 * owns the ad service. Requests made before initializeSdk are served all the same.
 */
public class AppLovinSdk {

    private static AppLovinSdk sInstance;

    private final AppLovinAdService mAdService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinSdk();
        }
        // The ad service checks the network through the latest context given.
        sInstance.mAdService.mContext = context.getApplicationContext();
        return sInstance;
    }

    public AppLovinAdService getAdService() {
        return mAdService;
    }
}
