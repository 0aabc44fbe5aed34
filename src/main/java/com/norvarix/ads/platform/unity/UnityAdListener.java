/*
 * Single Unity Ads callback receiver that routes SDK events to the interstitial and rewarded-video
 * objects that last registered through getInstance. Load readiness is matched by placement ID
 * against two static pending lists, which the ad classes fill in onLoad. Show, click and finish
 * events are routed by the isRewardedVideoAd flag, which each onAttachToScreen sets just before it
 * calls UnityAds.show. Errors are forwarded to every registered ad object.
 */
package com.norvarix.ads.platform.unity;

import com.norvarix.ads.base.AbsBaseAdRealize;
import com.norvarix.debug.Console;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.ArrayList;
import java.util.List;

public class UnityAdListener implements IUnityAdsListener, IUnityAdsExtendedListener {

    /**
     * UnityRewardedVideo sets this to true and UnityInterstitial sets it to false right before
     * UnityAds.show, so it reflects only the most recent show call.
     */
    public static boolean isRewardedVideoAd = false;
    /**
     * Placement IDs are added by each onLoad and removed in onUnityAdsReady once the SDK reports
     * them ready; onUnityAdsReady ignores an ID that is in neither list.
     */
    public static final List<String> sUnityInterstitialAdIds = new ArrayList<>();
    public static final List<String> sUnityRewardVideoAdIds = new ArrayList<>();
    private static UnityAdListener sUnityAdListener;
    private static UnityInterstitial mUnityInterstitial;
    private static UnityRewardedVideo mUnityRewardedVideo;


    /**
     * Records the caller as the current interstitial or rewarded target, replacing any earlier one
     * of that type, and lazily creates the one listener shared by both; nothing here is
     * synchronized.
     */
    static UnityAdListener getInstance(AbsBaseAdRealize baseAd) {
        if (baseAd instanceof  UnityInterstitial) {
            mUnityInterstitial = (UnityInterstitial) baseAd;
        }

        if (baseAd instanceof UnityRewardedVideo) {
            mUnityRewardedVideo = (UnityRewardedVideo) baseAd;
        }

        if (sUnityAdListener == null) {
            sUnityAdListener = new UnityAdListener();
        }
        return sUnityAdListener;
    }



    @Override
    public void onUnityAdsReady(String placementId) {
        Console.logI(Console.TAG, "UnityAdListener onUnityAdsReady hippoPlacementId=" + placementId);
        // The rewarded list is checked first, so an ID pending in both lists goes only to the
        // rewarded video; removing the ID makes a repeat ready event for it a no-op until onLoad
        // adds it again.
        if (sUnityRewardVideoAdIds != null && sUnityRewardVideoAdIds.contains(placementId)) {
            Console.logD("UnityAds ADs 加载成功，adsType is RewardVideo, placementId is " + placementId);
            sUnityRewardVideoAdIds.remove(placementId);
            mUnityRewardedVideo.onAdLoadFinishEvent(placementId);
            // Cancels the pending 8000 ms load timeout so its load_timeout error does not follow a
            // successful load.
            mUnityRewardedVideo.mainHandler.removeCallbacks(mUnityRewardedVideo.timeoutRunnable);
        } else if (sUnityInterstitialAdIds != null && sUnityInterstitialAdIds.contains(placementId)) {
            Console.logD("UnityAds ADs 加载成功，adsType is Interstitial, placementId is " + placementId);
            sUnityInterstitialAdIds.remove(placementId);
            mUnityInterstitial.onAdLoadFinishEvent(placementId);
            mUnityInterstitial.mainHandler.removeCallbacks(mUnityInterstitial.timeoutRunnable);
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        Console.logI(Console.TAG, "视频开始：" + placementId);
        // The choice comes from the flag alone; placementId is only passed along.
        if (isRewardedVideoAd) { //奖励视频
            mUnityRewardedVideo.onAdShowedEvent(placementId);
            mUnityRewardedVideo.onVideoPlayStart(placementId);
        } else { //插页
            mUnityInterstitial.onAdShowedEvent(placementId);
        }
    }

    @Override
    public void onUnityAdsClick(String placementId) {
        Console.logI(Console.TAG, "UnityAdListener 点击广告：" + placementId);
        if (isRewardedVideoAd) { //奖励视频
            Console.logI(Console.TAG, "UnityAdListener 点击了UnityRewardedVideo广告");
            mUnityRewardedVideo.onAdClickedEvent(placementId);
        } else { //插页
            Console.logI(Console.TAG, "UnityAdListener 点击了UnityInterstitial广告");
            mUnityInterstitial.onAdClickedEvent(placementId);
        }
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        Console.logI(Console.TAG, "视频结束：" + placementId);
        if (isRewardedVideoAd) { //奖励视频
            // Only a COMPLETED finish reports play end before close; any other finish state
            // reports close alone.
            if (finishState == UnityAds.FinishState.COMPLETED) {
                if (mUnityRewardedVideo != null) {
                    Console.logI(Console.TAG, "UnityAdListener UnityAds视频奖励 关闭 ");
                    mUnityRewardedVideo.onVideoPlayEnd(placementId);
                    mUnityRewardedVideo.onAdClosedEvent(placementId);
                } else {
                    Console.logI(Console.TAG, "UnityAdListener UnityAds视频奖励广告完成没回调 ");
                }
            } else {
                Console.logI(Console.TAG, "UnityAdListener UnityAds视频关闭 ");
                mUnityRewardedVideo.onAdClosedEvent(placementId);
            }
        } else { //插页
            mUnityInterstitial.onAdClosedEvent(placementId);
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        Console.logD("UnityAds onUnityAdsError , ordinal:" + unityAdsError.ordinal() + ",unityAdsError:" + unityAdsError.name());
        // The code is the enum's ordinal, or 0 when no error value is given; both registered ads
        // get the same code and the message built as the error name, ", ", then the SDK message.
        int code = 0;
        if (unityAdsError != null) {
            code = unityAdsError.ordinal();
        }

        if (mUnityRewardedVideo != null) {
            Console.logE(Console.TAG, "UnityAdListener UnityAds RewardVideo error:" + unityAdsError.name() + ", " + message);
            mUnityRewardedVideo.onAdErrorEvent(code, unityAdsError.name()+", " + message);
        }

        if (mUnityInterstitial != null) {
            Console.logE(Console.TAG, "UnityAdListener UnityAds Interstitial error:" + unityAdsError.name() + ", " + message);
            mUnityInterstitial.onAdErrorEvent(code, unityAdsError.name()+", " + message);
        }
    }
}
