package com.applovin.sdk;

/** Stand-in for an ad delivered by the AppLovin SDK (not the real SDK): it knows its zone. */
public class AppLovinAd {

    private final String mZoneId;

    AppLovinAd(String zoneId) {
        mZoneId = zoneId;
    }

    public String getZoneId() {
        return mZoneId;
    }
}
