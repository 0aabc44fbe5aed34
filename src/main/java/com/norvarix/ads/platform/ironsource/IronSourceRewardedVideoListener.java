/*
 * Translates ironSource rewarded-video callbacks into events on the IronSourceRewardedVideo it was
 * built with. An availability change settles a pending load: it cancels the timeout that onLoad
 * armed and sends either a load-finish or an error event. Open, close, start, reward and click map
 * to matching events, and show failures go through the same error event as load failures. Video
 * end is only logged.
 */
package com.norvarix.ads.platform.ironsource;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.norvarix.ads.base.AbsBaseAdRealize;
import com.norvarix.debug.Console;

public class IronSourceRewardedVideoListener implements RewardedVideoListener{

    private IronSourceRewardedVideo mAbsBaseAdRealize;

    /**
     * Keeps the argument only when it is an IronSourceRewardedVideo. Otherwise the field stays
     * null, and the callbacks that use it throw.
     */
    public IronSourceRewardedVideoListener(AbsBaseAdRealize absBaseAdRealize) {
        if (absBaseAdRealize instanceof IronSourceRewardedVideo) {
            mAbsBaseAdRealize = (IronSourceRewardedVideo) absBaseAdRealize;
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        mAbsBaseAdRealize.onAdShowedEvent(mAbsBaseAdRealize.getAdID());
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Console.logI(Console.TAG, "IronSourceRewardedVideoListener onRewardedVideoAdClosed");
        mAbsBaseAdRealize.onAdClosedEvent(mAbsBaseAdRealize.getAdID());
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        Console.logI(Console.TAG, "IronSourceRewardedVideoListener onRewardedVideoAvailabilityChanged=" + available + ", IronSource.isRewardedVideoAvailable()=" + IronSource.isRewardedVideoAvailable());
        // Decides on the SDK's current state rather than the passed flag. Either way the pending
        // timeout is cancelled; true reports loaded, false reports error 110. Each change of
        // availability yields a fresh load or error event.
        if(IronSource.isRewardedVideoAvailable()){
            Console.logD("IronSource ADs 加载成功，adsType is RewardedVideo, placementId is " + mAbsBaseAdRealize.getAdID());
            Console.logI(Console.TAG, "IronSource RewardedVideo isRewardedVideoAvailable===true");
            IronSourceRewardedVideo.mainHandler.removeCallbacks(IronSourceRewardedVideo.timeoutRunnable);
            mAbsBaseAdRealize.onAdLoadFinishEvent(mAbsBaseAdRealize.getAdID());
        } else {
            Console.logE(Console.TAG, "IronSource RewardedVideo FailedToLoad:isRewardedVideoAvailable is false");
            IronSourceRewardedVideo.mainHandler.removeCallbacks(IronSourceRewardedVideo.timeoutRunnable);
            mAbsBaseAdRealize.onAdErrorEvent(110,"IronSource RewardedVideo load failed");
        }
    }

    @Override
    public void onRewardedVideoAdStarted() {
        Console.logI(Console.TAG ,"IronSource onRewardedVideoAdStarted");
        // Start passes the fixed text onVideoPlayStart, not the ad id.
        mAbsBaseAdRealize.onVideoPlayStart("onVideoPlayStart");
    }

    @Override
    public void onRewardedVideoAdEnded() {
        Console.logI(Console.TAG ,"IronSource onRewardedVideoAdEnded");
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        Console.logI(Console.TAG ,"IronSource onRewardedVideoAdRewarded");
        // Play end is signalled on the reward callback, not on onRewardedVideoAdEnded, so
        // onVideoPlayEnd is called only when the SDK grants the reward.
        mAbsBaseAdRealize.onVideoPlayEnd(mAbsBaseAdRealize.getAdID());
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        // Despite the FailedToLoad log text, this handles a failed show. The code only picks the
        // log message, and the error event carries the SDK's code and message.
        int errorCode = ironSourceError.getErrorCode();
        //509/606: no fill, 520: no network
        if (errorCode != 509 && errorCode != 606) {
            if (errorCode == 520) {
                Console.logE("IronSource RewardedVideo FailedToLoad: no network");
            } else {
                Console.logE("IronSource RewardedVideo FailedToLoad: unknown，errorCode:" + errorCode + " errorMessage:" + ironSourceError.getErrorMessage());
            }
        } else {
            Console.logE("IronSource RewardedVideo FailedToLoad: no fill");
        }
        mAbsBaseAdRealize.onAdErrorEvent(ironSourceError.getErrorCode(),ironSourceError.getErrorMessage());
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        Console.logI(Console.TAG ,"IronSource onRewardedVideoAdClicked");
        // The placement argument is ignored; only the ad id is reported.
        mAbsBaseAdRealize.onAdClickedEvent(mAbsBaseAdRealize.getAdID());
    }
}
