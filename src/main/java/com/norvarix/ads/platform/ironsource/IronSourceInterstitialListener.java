/*
 * Translates ironSource interstitial callbacks into events on the IronSourceInterstitial it was
 * built with. Ready becomes a load-finish event and also cancels the load timeout, and a load
 * failure becomes an error event. Open, close and click become the matching events, while show
 * success and show failure are only logged.
 */
package com.norvarix.ads.platform.ironsource;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.norvarix.ads.base.AbsBaseAdRealize;
import com.norvarix.debug.Console;

public class IronSourceInterstitialListener implements InterstitialListener {

    private IronSourceInterstitial mIronSourceInterstitial;

    /**
     * Only an IronSourceInterstitial is kept. Given any other ad object the field stays null, and
     * every callback that uses it would throw.
     */
    public IronSourceInterstitialListener(AbsBaseAdRealize absBaseAdRealize) {
        if (absBaseAdRealize instanceof  IronSourceInterstitial) {
            mIronSourceInterstitial = (IronSourceInterstitial) absBaseAdRealize;
        }
    }

    @Override
    public void onInterstitialAdReady() {
        Console.logD("IronSource ADs 加载成功，adsType is Interstitial, placementId is " + mIronSourceInterstitial.getAdID());
        // Cancelling the timeout here stops it from also reporting load_timeout after a successful
        // load.
        IronSourceInterstitial.mainHandler.removeCallbacks(IronSourceInterstitial.timeoutRunnable);
        mIronSourceInterstitial.onAdLoadFinishEvent(mIronSourceInterstitial.getAdID());
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        // The code only selects the log message. The error event gets the SDK's code but a fixed
        // message instead of the SDK's text, so a 606 arrives as code 606 with this listener's
        // method name.
        int errorCode = ironSourceError.getErrorCode();
        //509/606: no fill, 520: no network
        if (errorCode != 509 && errorCode != 606) {
            if (errorCode == 520) {
                Console.logE("IronSource Interstitial FailedToLoad: no network");
            } else {
                Console.logE("IronSource Interstitial FailedToLoad: unknown，errorCode:" + errorCode + " errorMessage:" + ironSourceError.getErrorMessage());
            }
        } else {
            Console.logE("IronSource Interstitial FailedToLoad: no fill");
        }
        mIronSourceInterstitial.onAdErrorEvent(ironSourceError.getErrorCode(),"IronSourceInterstitialListener onInterstitialAdLoadFailed");
    }

    @Override
    public void onInterstitialAdOpened() {
        Console.logI(Console.TAG, "IronSourceInterstitialListener onInterstitialAdOpened");
        mIronSourceInterstitial.onAdShowedEvent(mIronSourceInterstitial.getAdID());
    }

    @Override
    public void onInterstitialAdClosed() {
        Console.logI(Console.TAG, "IronSourceInterstitialListener onInterstitialAdClosed");
        mIronSourceInterstitial.onAdClosedEvent(mIronSourceInterstitial.getAdID());
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Console.logI(Console.TAG, "IronSourceInterstitialListener onInterstitialAdShowSucceeded");
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        // A failed show sends no error or closed event, so the ad object hears nothing further
        // from this callback.
        Console.logI(Console.TAG, "IronSourceInterstitialListener onInterstitialAdShowFailed");
    }

    @Override
    public void onInterstitialAdClicked() {
        Console.logI(Console.TAG, "IronSourceInterstitialListener onInterstitialAdClicked");
        mIronSourceInterstitial.onAdClickedEvent(mIronSourceInterstitial.getAdID());
    }
}
