/*
 * A local native ad that loads nothing and always reports itself not ready.
 */
package com.norvarix.ads.platform.local;

public class HippoNativePrintAd extends BaseHippoNativeViewRealize {
    public HippoNativePrintAd(String adType, String adPlatformType) {
        super(adType, adPlatformType);
    }

    @Override
    public void onLoad(String placementId, int loadMode) {

    }

    @Override
    public boolean checkAdsIsReady() {
        return false;
    }
}
