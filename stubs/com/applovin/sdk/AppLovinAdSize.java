package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's ad sizes (not the real SDK): the banner is the only one used. */
public enum AppLovinAdSize {
    BANNER
}
