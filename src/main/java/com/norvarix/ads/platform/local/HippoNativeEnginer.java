/*
 * Factory for the "local" platform: create maps a realize name to an ad object. Only
 * "native-float-video" gets one; "native-print-ad" and any other name return null.
 */
package com.norvarix.ads.platform.local;

import com.norvarix.ads.base.AbsBaseAdRealize;
import com.norvarix.ads.base.BaseAdEnginer;

public class HippoNativeEnginer extends BaseAdEnginer {

    @Override
    public String getPlatformName() {
        return "local";
    }

    @Override
    public AbsBaseAdRealize create(String realize) {
        AbsBaseAdRealize adRealize = null;
        switch (realize) {
            case "native-float-video":
                adRealize = new HippoNativeFloatVideoView(realize, getPlatformName());
                break;
            case "native-print-ad":
                break;
        }
        return adRealize;
    }
}
