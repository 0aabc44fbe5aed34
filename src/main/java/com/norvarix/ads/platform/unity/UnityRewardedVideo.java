/*
 * Singleton rewarded-video ad that drives the Unity Ads SDK through the shared UnityAdListener.
 * init starts the SDK when the context is an Activity. onLoad marks the placement as pending and
 * either reports it loaded at once or arms an 8000 ms timeout; that timeout's error flags the next
 * load to re-initialize the SDK. onAttachToScreen switches the listener to rewarded mode before
 * showing, so start, finish and click callbacks reach this object. This object uses its own
 * handler, timeout and flag, separate from the interstitial's.
 */
package com.norvarix.ads.platform.unity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvarix.ads.base.AbsBaseAdRealize;
import com.norvarix.ads.network.ReportManager;
import com.norvarix.analytics.AnalyticsManager;
import com.norvarix.debug.Console;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.webview.WebViewApp;

import java.util.HashMap;
import java.util.Map;

public class UnityRewardedVideo extends AbsBaseAdRealize {

    @SuppressLint("StaticFieldLeak")
    private static UnityRewardedVideo unityRewardedVideo;
    /**
     * Public so that UnityAdListener can cancel timeoutRunnable on this handler once the placement
     * reports ready.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String mID;
    private static String TAG = "hippo_sdk";
    private static String mAppID;
    /**
     * Set by timeoutRunnable and cleared by the next onLoad that still finds no ready ad, which
     * then re-initializes the SDK once.
     */
    private static boolean sTimeOutRetryLoad = false;

    @Override
    public void init(Context context, String placementId) {
        super.init(context, placementId);
        if (mContext instanceof Activity) {
            initUnityAdsSDK();
        } else {
            Console.logE(TAG, "UnityRewardedVideo Unity init failed:" + mContext + "is not Acitivty");
        }
    }

    private void initUnityAdsSDK() {
        // Uses the app ID fixed by the first getInstance and registers this object as the
        // listener's rewarded target.
        UnityAds.initialize((Activity) mContext, mAppID, UnityAdListener.getInstance(this));
    }

    private UnityRewardedVideo(String adType, String adPlatformType) {
        super(adType, adPlatformType);
    }

    /**
     * Only the first call creates the instance and stores appId; later arguments are ignored.
     */
    static UnityRewardedVideo getInstance(String adType, String adPlatformType, String appId) {
        if (unityRewardedVideo == null) {
            mAppID = appId;
            unityRewardedVideo = new UnityRewardedVideo(adType, adPlatformType);
        }
        return unityRewardedVideo;
    }

    @Override
    public void onLoad(String placementId, int adCount) {
        Console.logI(Console.TAG, "|UT|开始加载:" + getAdShowType() +"|" + placementId);
        UnityAdListener.sUnityRewardVideoAdIds.add(placementId);
        Console.logI(Console.TAG, "UnityRewardedVideo is onload id=" + placementId);
        mID = placementId;
        // Removing any earlier timeout first means repeated loads never leave two timeouts
        // running.
        mainHandler.removeCallbacks(timeoutRunnable);
        // An already-ready placement finishes at once with no timeout; its ID stays pending, so a
        // later ready callback for it reports load finished again.
        if (UnityAds.isReady(placementId)) {
            Console.logD("UnityAds ADs 加载成功，adsType is RewardedVideo, placementId is " + placementId);
            onAdLoadFinishEvent(placementId);
        } else {
            Console.logI(Console.TAG, "UnityAds RewardedVideo load timeout id=" + placementId);
            // Example: after a timeout the flag is true; this load finds no ready ad, clears the
            // flag, reports a retry-init event with ad_type "reward", re-initializes, then arms a
            // fresh 8000 ms timeout.
            if (sTimeOutRetryLoad) {
                sTimeOutRetryLoad = false;
                if (mContext != null && mContext instanceof Activity && mAppID != null) {
                    Console.logD(TAG, "UnityRewardedVideo retry init");
                    Map<String, String> param = new HashMap<>();
                    param.put("ad_type", "reward");
                    ReportManager.reportByGoogleAdId(AnalyticsManager.ERROR_EVENT, AnalyticsManager.EVENT_HP_SDK_AD_UNITYADS_RETRYINIT, param);
                    initUnityAdsSDK();
                } else {
                    Console.logE(TAG, "UnityRewardedVideo Unity retry init failed:" + mContext + "is not Acitivty");
                }
            }
            mainHandler.postDelayed(timeoutRunnable, 8000L);
        }
    }


    @Override
    public void onAttachToScreen(Context context) {
        Console.logD(TAG, "显示视频：" + mID);
        // Only the last placement given to onLoad can be shown, and only with an Activity; the
        // flag must be set before show so that the listener routes this ad's callbacks here.
        if (UnityAds.isReady(mID) && context instanceof Activity) {
            UnityAdListener.isRewardedVideoAd = true;
            UnityAds.show((Activity) context, mID);
        } else {
            Console.logD("UnityAds " + mID + " isReady=" + UnityAds.isReady(mID) + ", context instanceof Activity =" + (context instanceof Activity));
        }

    }

    @Override
    public void detachAd() {

    }

    @Override
    public void notifyToData(Object obj) {

    }

    @Override
    public boolean checkAdsIsReady() {
        boolean isReady = false;
        Console.logD("check UnityAds RewardVideo is ready:" + (mID != null && UnityAds.isReady(mID)));
        // When the SDK reports ready but has no current WebViewApp, this re-initializes, reports
        // an event and returns false; otherwise the result is the SDK's isReady for mID, or false
        // when no load has happened.
        if (mID != null && UnityAds.isReady(mID) && WebViewApp.getCurrentApp() == null) {
            if (mContext != null && mContext instanceof Activity && mAppID != null) {
                Console.logD(TAG, "UnityRewardedVideo retry init because WebViewApp.getCurrentApp() is null");
                Map<String, String> param = new HashMap<>();
                param.put("ad_type", "reward");
                ReportManager.reportByGoogleAdId(AnalyticsManager.ERROR_EVENT, AnalyticsManager.EVENT_HP_SDK_AD_UNITYADS_CHECK, param);
                initUnityAdsSDK();
            } else {
                Console.logE(TAG, "UnityRewardedVideo Unity retry init failed:" + mContext + "is not Acitivty");
            }
        } else if (mID != null) {
            isReady = UnityAds.isReady(mID);
        }
        return isReady;
    }
    /**
     * Fires 8000 ms after an onLoad that found no ready ad, unless cancelled; it flags the next
     * load to re-initialize and reports error 0 "load_timeout" through the singleton.
     */
    public static Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Console.logI(Console.TAG, "UnityAds Rewardedvideo retry load");
            sTimeOutRetryLoad = true;
            Console.logE("UnityAds RewardVideo FailedToLoad: load timeout");
            unityRewardedVideo.onAdErrorEvent(0, "load_timeout");
        }
    };
}
