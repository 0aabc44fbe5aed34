/*
 * Immutable record that Simpleton.init builds for each analytics entry; a missing enable reads as
 * false, and a missing key or secret as an empty string.
 */
package com.norvarix.analytics;

/**
 * One entry of config.json's analytics list.
 */
public class AnalyticsConfig {

    public final String name;
    public final boolean enable;
    public final String appKey;
    public final String appSecret;

    public AnalyticsConfig(String name, boolean enable, String appKey, String appSecret) {
        this.name = name;
        this.enable = enable;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }
}
