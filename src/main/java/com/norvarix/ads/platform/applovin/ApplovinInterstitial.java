/*
 * Loads and shows AppLovin interstitial ads for one zone. onLoad creates a new interstitial dialog
 * and asks the SDK's ad service for the next ad in the zone. The received ad is stored in
 * mAppLovinAd and reported through onAdLoadFinishEvent, while failures go to onAdErrorEvent with a
 * readable message. onAttachToScreen shows the stored ad through the dialog and then drops it, so
 * each loaded ad is shown at most once and checkAdsIsReady stays false until the next successful
 * load.
 */
package com.norvarix.ads.platform.applovin;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.norvarix.ads.base.AbsBaseAdRealize;
import com.norvarix.debug.Console;

/**
 * 实现Applovin插屏广告
 */
public class ApplovinInterstitial extends AbsBaseAdRealize {

    private static String mAppID;

    /**
     * Replaced by a new dialog on every onLoad.
     */
    private AppLovinInterstitialAdDialog interstitialAd;
    /**
     * The zone ad of the last load, kept until it is shown. Readiness and showing rest on it.
     */
    private AppLovinAd mAppLovinAd;


    public ApplovinInterstitial(String adType, String adPlatformType) {
        super(adType, adPlatformType);
    }

    @Override
    public void onLoad(String posID, int loadFailNum) {

        Console.logI(Console.TAG, "|AppLovin|开始加载:"+getAdShowType() + "|"+posID);
        // The dialog is created before the request because adReceived reads its readiness for
        // logging.
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(mContext), mContext);
        // posID is the zone ID, and the ad comes from the ad service rather than from the dialog.
        AppLovinSdk.getInstance(mContext).getAdService().loadNextAdForZoneId(posID, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Console.logI(Console.TAG, "AppLovinInterstitialAd adReceived interstitialAd.isAdReadyToDisplay()="+ interstitialAd.isAdReadyToDisplay());
                // The zone ad is stored whether or not the dialog holds a preloaded ad of its own:
                // showAndRender shows the ad it is given.
                Console.logD("AppLovin ADs 加载成功，adsType is Interstitial, placementId is " + appLovinAd.getZoneId());
                mAppLovinAd = appLovinAd;
                onAdLoadFinishEvent(getAdID());
            }

            @Override
            public void failedToReceiveAd(int code) {
                String msg = "unknown";
                // Uses the same code-to-message mapping as the banner listener: unlisted codes
                // report "unknown", and the original code is passed on unchanged.
                switch (code) {
                    // 表示没广告填充
                    case 204:
                        msg = "no fill";
                        break;
                    // 网络超时或无网络
                    case -102:
                    case -103:
                        msg = "network timeout or no network";
                        break;
                    // 无法显示广告
                    case -1:
                        msg = "the screen cannot display ads";
                        break;
                    // 内部错误
                    case -400:
                        msg = "internal error";
                        break;
                    case -200:
                    case -201:
                    case -202:
                        msg = "The cache resource failed and the device was out of space";
                        break;
                    default:
                        break;
                }
                Console.logE("AppLovin Interstitial load error: " + msg + ", code" + code);
                onAdErrorEvent(code, msg);
            }
        });

    }

    @Override
    public void onAttachToScreen(Context context) {
        Console.logI(Console.TAG, "ApplovinInterstitial:onAttachToScreen "+interstitialAd.isAdReadyToDisplay()+" mAppLovinAd == null:"+(mAppLovinAd == null));
        // 显示广告
        if(mAppLovinAd != null){
            Console.logI(Console.TAG, "ApplovinInterstitial show()");
            // The display and click listeners are set just before showAndRender, so the shown,
            // clicked and closed events report this ad's ID.
            interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    Console.logI(Console.TAG, "ApplovinInterstitial adDisplayed");
                    onAdShowedEvent(getAdID());
                }
                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    Console.logI(Console.TAG, "ApplovinInterstitial adHidden");
                    onAdClosedEvent(getAdID());
                }
            });
            interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    onAdClickedEvent(getAdID());
                }
            });
            interstitialAd.showAndRender(mAppLovinAd);
            // Cleared right after the show call so that a second attach cannot show the same ad
            // again and readiness turns false. A new onLoad is needed before the next show.
            mAppLovinAd = null;
        }
    }

    @Override
    public void notifyToData(Object data) {

    }

    @Override
    public boolean checkAdsIsReady() {
        Console.logD("check Applovin Interstitial is ready:" + (mAppLovinAd != null));
        // Ready while a zone ad is stored and not yet shown, as onAttachToScreen needs.
        return mAppLovinAd != null;
    }
}
