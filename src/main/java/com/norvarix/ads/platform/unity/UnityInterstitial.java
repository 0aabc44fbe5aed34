/*
 * Singleton interstitial ad that drives the Unity Ads SDK through the shared UnityAdListener. init
 * starts the SDK when the context is an Activity. onLoad marks the placement as pending and either
 * reports it loaded at once or arms an 8000 ms timeout; that timeout's error also flags the next
 * load to re-initialize the SDK. onAttachToScreen switches the listener to interstitial mode and
 * shows the last loaded placement. checkAdsIsReady re-initializes when the SDK reports ready but
 * has no current WebViewApp.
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

public class UnityInterstitial extends AbsBaseAdRealize {


    @SuppressLint("StaticFieldLeak")
    private static UnityInterstitial sUnityInterstitial;
    /**
     * Public so that UnityAdListener can cancel timeoutRunnable on this same main-thread handler
     * when the placement becomes ready.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String TAG = "hippo_sdk";
    /**
     * Set by a timeout and consumed by the next onLoad that still finds the placement not ready,
     * so each timeout leads to at most one re-initialize.
     */
    private static boolean sTimeOutRetryLoad = false;
    private static String mID;
    private static String mAppID;

    /**
     * Runs on the main looper 8000 ms after an onLoad that found no ready ad, unless a new onLoad
     * or the ready callback cancels it; it reports error code 0 with "load_timeout".
     */
    public static Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            sTimeOutRetryLoad = true;
            Console.logD(Console.TAG, "UnityAds InterstitialAd retry load");
            Console.logE("UnityAds Interstitial FailedToLoad: load timeout");
            sUnityInterstitial.onAdErrorEvent(0, "load_timeout");
        }
    };

    @Override
    public void init(Context context, String placementId) {
        super.init(context, placementId);
        if (mContext instanceof Activity) {
            initUnityAdsSDK();
        } else {
            Console.logE(TAG, "UnityInterstitial Unity init failed:" + mContext + "is not Acitivty");
        }
    }

    /**
     * Uses the app ID captured by the first getInstance and registers this object as the
     * listener's interstitial target.
     */
    private void initUnityAdsSDK() {
        UnityAds.initialize((Activity) mContext, mAppID, UnityAdListener.getInstance(this));
    }

    private UnityInterstitial(String adtype, String adPlatformType) {
        super(adtype, adPlatformType);
    }

    /**
     * The first call fixes both the instance and the app ID; later calls return the same object
     * and ignore their arguments.
     */
    static UnityInterstitial getInstance(String adtype, String adPlatformType, String appId) {
        if (sUnityInterstitial == null) {
            mAppID = appId;
            sUnityInterstitial = new UnityInterstitial(adtype, adPlatformType);
        }
        return sUnityInterstitial;
    }

    @Override
    public void onLoad(String placementId, int adCount) {
        Console.logI(Console.TAG, "|UT|开始加载:" + getAdShowType() +"|" + placementId);
        UnityAdListener.sUnityInterstitialAdIds.add(placementId);
        mID = placementId;
        // Clears any timeout left from an earlier load, so only one is pending for this type at a
        // time.
        mainHandler.removeCallbacks(timeoutRunnable);
        // When the SDK already has the placement, the load succeeds at once and no timeout is
        // armed; the ID stays in the pending list, so a later ready callback for it reports load
        // finished again.
        if (UnityAds.isReady(placementId)) {
            Console.logD("UnityAds ADs 加载成功，adsType is Interstitial, placementId is " + placementId);
            onAdLoadFinishEvent(placementId);
        } else {
            Console.logI(Console.TAG, "UnityAds interstitial load timeout id=" + placementId);
            // Example: a load times out and timeoutRunnable sets the flag; the next onLoad still
            // finds no ready ad, clears the flag, reports a retry-init event and calls initialize
            // before arming a new timeout.
            if (sTimeOutRetryLoad) {
                sTimeOutRetryLoad = false;
                if (mContext != null && mContext instanceof Activity && mAppID != null) {
                    Console.logD(TAG, "UnityInterstitial retry init");
                    Map<String, String> param = new HashMap<>();
                    param.put("ad_type", "inters");
                    ReportManager.reportByGoogleAdId(AnalyticsManager.ERROR_EVENT, AnalyticsManager.EVENT_HP_SDK_AD_UNITYADS_RETRYINIT, param);
                    initUnityAdsSDK();
                } else {
                    Console.logE(TAG, "UnityInterstitial Unity retry init failed:" + mContext + "is not Acitivty");
                }
            }
            // The timeout is armed on both the first-attempt path and the retry path.
            mainHandler.postDelayed(timeoutRunnable, 8000L);
        }
    }


    @Override
    public void onAttachToScreen(Context context) {
        Console.logI("UnityAds onAttachToScreen id: " + mID);
        // Shows only the placement from the last onLoad, and only when given an Activity;
        // otherwise this method does nothing.
        if (UnityAds.isReady(mID) && context instanceof Activity) {
            UnityAdListener.isRewardedVideoAd = false;
            UnityAds.show((Activity) context, mID);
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
        Console.logD("check UnityAds Interstitial is ready:" + (mID != null && UnityAds.isReady(mID)));
        // If the SDK reports ready but there is no current WebViewApp, this re-initializes the SDK
        // and reports an event; the result still comes only from mID and isReady, so it can be
        // true in that case.
        if (mID != null && UnityAds.isReady(mID) && WebViewApp.getCurrentApp() == null) {
            if (mContext != null && mContext instanceof Activity && mAppID != null) {
                Console.logD(TAG, "UnityRewardedVideo retry init because WebViewApp.getCurrentApp() is null");
                Map<String, String> param = new HashMap<>();
                param.put("ad_type", "inters");
                ReportManager.reportByGoogleAdId(AnalyticsManager.ERROR_EVENT, AnalyticsManager.EVENT_HP_SDK_AD_UNITYADS_CHECK, param);
                initUnityAdsSDK();
            } else {
                Console.logE(TAG, "UnityRewardedVideo Unity retry init failed:" + mContext + "is not Acitivty");
            }
        }
        return mID != null && UnityAds.isReady(mID);
    }
}
