/*
 * Builds the Unity ad objects for the "UT" platform: create maps "reward" or "interest" to the
 * shared rewarded-video or interstitial instance and returns null for any other type.
 */
package com.norvarix.ads.platform.unity;

import android.content.Context;

import com.norvarix.ads.base.AbsBaseAdRealize;
import com.norvarix.ads.base.BaseAdEnginer;

public class UnityAdEnginer extends BaseAdEnginer {
    private String mAppID = "";

    @Override
    public void init(Context context, String appId) {
        super.init(context, appId);
        // Kept so that create can pass it on; it stays empty until init runs.
        mAppID = appId;
    }

    @Override
    public String getPlatformName() {
        return "UT";
    }

    @Override
    public AbsBaseAdRealize create(String adType) {
        AbsBaseAdRealize baseAd = null;
        if ("reward".equals(adType)) {
            baseAd = UnityRewardedVideo.getInstance(adType, getPlatformName(), mAppID);
        } else if ("interest".equals(adType)) {
            baseAd = UnityInterstitial.getInstance(adType, getPlatformName(), mAppID);
        }
        return baseAd;
    }
}
