/*
 * Sets up the AppLovin SDK and builds this platform's ad objects by type name. init runs the base
 * class setup before initializing the SDK with the given context. create maps "banner", "interest"
 * and "reward" to the banner, interstitial and rewarded video classes, and passes "applovin" as
 * their platform type.
 */
package com.norvarix.ads.platform.applovin;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.norvarix.ads.base.AbsBaseAdRealize;
import com.norvarix.ads.base.BaseAdEnginer;
import com.norvarix.debug.Console;

/**
 * Applovin广告引擎对象
 */
public class ApplovinEnginer extends BaseAdEnginer{

    private String mAppId = "";

    @Override
    public String getPlatformName() {
        return "applovin";
    }

    @Override
    public void init(Context context, String appId) {
        super.init(context, appId);
        Console.logI(Console.TAG, "ApplovinEnginer  init()");
        AppLovinSdk.initializeSdk(context);
    }

    @Override
    public AbsBaseAdRealize create(String adType){
        AbsBaseAdRealize adRealize = null;
        // Any other type returns null, and a null adType throws NullPointerException from the
        // string switch.
        switch (adType) {
            case "banner":
                adRealize = new ApplovinBanner("banner",getPlatformName());
                break;
            case "interest":
                adRealize = new ApplovinInterstitial("interest",getPlatformName());
                break;
            case "reward":
                adRealize = new ApplovinRewardedVideo("reward",getPlatformName());
                break;
        }
        return adRealize;
    }
}
