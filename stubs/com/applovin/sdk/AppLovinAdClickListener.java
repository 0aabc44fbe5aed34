package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's click listener (not the real SDK). */
public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
