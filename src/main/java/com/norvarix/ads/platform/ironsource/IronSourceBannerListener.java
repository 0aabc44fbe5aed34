/*
 * Relays ironSource banner callbacks to the ad object given at construction. Load success, load
 * failure and clicks become its base-class events, while screen presented and dismissed callbacks
 * are only logged.
 */
package com.norvarix.ads.platform.ironsource;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.norvarix.ads.base.AbsBaseAdRealize;
import com.norvarix.debug.Console;

public class IronSourceBannerListener implements BannerListener {
    private AbsBaseAdRealize mAbsBaseAdRealize;

    public IronSourceBannerListener(AbsBaseAdRealize absBaseAdRealize) {
        mAbsBaseAdRealize = absBaseAdRealize;
    }

    @Override
    public void onBannerAdLoaded() {
        mAbsBaseAdRealize.onAdLoadFinishEvent(mAbsBaseAdRealize.getAdID());
        Console.logD("IronSource ADs 加载成功，adsType is banner, placementId is " + mAbsBaseAdRealize.getAdID());
    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
        // The code only picks the log message and level. Every failure, including no fill, reaches
        // onAdErrorEvent with the SDK's own code and message.
        int errorCode = ironSourceError.getErrorCode();
        //509/606: no fill, 520: no network
        if (errorCode != 509 && errorCode != 606) {
            if (errorCode == 520) {
                Console.logI("IronSource Banner FailedToLoad: no network");
            } else {
                Console.logE("IronSource Banner FailedToLoad: errorCode:" + errorCode +  " errorMessage:" + ironSourceError.getErrorMessage());
            }
        } else {
            Console.logI("IronSource Banner FailedToLoad: no fill");
        }
        mAbsBaseAdRealize.onAdErrorEvent(ironSourceError.getErrorCode(),ironSourceError.getErrorMessage());
    }

    @Override
    public void onBannerAdClicked() {
        mAbsBaseAdRealize.onAdClickedEvent(mAbsBaseAdRealize.getAdID());
        Console.logI(Console.TAG ,"IronSourceBannerListener onBannerAdClicked：");
    }

    @Override
    public void onBannerAdScreenPresented() {
        // Presented and dismissed screens send no event to the ad object, only a log line.
        Console.logI(Console.TAG ,"IronSourceBannerListener onBannerAdScreenPresented：");
    }

    @Override
    public void onBannerAdScreenDismissed() {
        Console.logI(Console.TAG ,"IronSourceBannerListener onBannerAdScreenDismissed：");
    }

    @Override
    public void onBannerAdLeftApplication() {
        Console.logI(Console.TAG ,"IronSourceBannerListener onBannerAdLeftApplication：");
        // Leaving the app is reported as a click too, in addition to onBannerAdClicked.
        mAbsBaseAdRealize.onAdClickedEvent(mAbsBaseAdRealize.getAdID());
    }
}
