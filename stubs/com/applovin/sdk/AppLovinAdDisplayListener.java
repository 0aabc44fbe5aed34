package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's display listener (not the real SDK). */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
