/*
 * Factory for the ironSource platform: init stores the app key, and create maps an ad type string
 * to the matching singleton wrapper.
 */
package com.norvarix.ads.platform.ironsource;

import android.content.Context;

import com.norvarix.ads.base.AbsBaseAdRealize;
import com.norvarix.ads.base.BaseAdEnginer;
import com.norvarix.debug.Console;

public class IronSourceEnginer extends BaseAdEnginer {

    private String mAppId = "";

    public IronSourceEnginer(){
    }

    @Override
    public String getPlatformName() {
        return "ironsource";
    }

    @Override
    public void init (Context context,String id) {
        super.init(context,id);
        mAppId = id;
        Console.logI(Console.TAG, "IronSourceEnginer init() appId=" + id);
    }

    @Override
    public AbsBaseAdRealize create (String adsType) {
        AbsBaseAdRealize adRealize = null;
        // Recognizes "banner", "interest" and "reward", and any other string returns null. A null
        // adsType throws from the string switch. If create runs before init, the empty key reaches
        // getInstance and stays fixed if that call is the one that creates the singleton.
        switch (adsType) {
            case "banner":
                adRealize = IronSourceBanner.getInstance(adsType,getPlatformName(), mAppId);
                break;
            case "interest":
                adRealize = IronSourceInterstitial.getInstance(adsType,getPlatformName(),mAppId);
                break;
            case "reward":
                adRealize = IronSourceRewardedVideo.getInstance(adsType,getPlatformName(),mAppId);
                break;
            default:
                break;
        }
        return adRealize;
    }


}
