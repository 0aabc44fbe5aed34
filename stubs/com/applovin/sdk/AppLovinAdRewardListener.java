package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's reward listener type (not the real SDK). The callers pass null
 * for it, so it declares nothing.
 */
public interface AppLovinAdRewardListener {
}
