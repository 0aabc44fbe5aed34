/*
 * Loads and shows AppLovin rewarded videos for one zone. onLoad creates an incentivized
 * interstitial for the zone and preloads it. A received ad counts as loaded only when the SDK
 * object also reports it ready to display, and failures go to onAdErrorEvent with a readable
 * message. onAttachToScreen plays the ad and turns the SDK's playback, display and click callbacks
 * into the base class's video start and end, shown, closed and clicked events, each with this ad's
 * ID.
 */
package com.norvarix.ads.platform.applovin;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.norvarix.ads.base.AbsBaseAdRealize;
import com.norvarix.debug.Console;

/**
 * 实现Applovin视频广告
 */
public class ApplovinRewardedVideo extends AbsBaseAdRealize {

    private static String mAppID;
    /**
     * Set on a ready load and not cleared by showing or by a later load; onAttachToScreen requires
     * it to be non-null.
     */
    private AppLovinAd mAppLovinAd;
    /**
     * Replaced with a new object for the zone on every onLoad.
     */
    private AppLovinIncentivizedInterstitial myIncent;

    public ApplovinRewardedVideo(String adType, String adPlatformType) {
        super(adType, adPlatformType);
    }

    @Override
    public void onLoad(String posID, int loadFailNum) {

        Console.logI(Console.TAG, "|AppLovin|开始加载:"+getAdShowType() + "|"+posID);
        myIncent = AppLovinIncentivizedInterstitial.create(posID, AppLovinSdk.getInstance(mContext));
        myIncent.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // If the SDK delivers an ad that is not yet ready, neither a load event nor an
                // error event fires, and mAppLovinAd keeps its earlier value.
                if (myIncent.isAdReadyToDisplay()) {
                    Console.logD("AppLovin ADs 加载成功，adsType is rewardedvideo, placementId is " + appLovinAd.getZoneId());
                    mAppLovinAd = appLovinAd;
                    onAdLoadFinishEvent(getAdID());
                }
            }

            @Override
            public void failedToReceiveAd(int code) {
                String msg = "unknown";
                // Uses the same code-to-message mapping as the banner and interstitial: unlisted
                // codes report "unknown", and the code itself is passed on unchanged.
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
                Console.logE("Applovin RewardedVideo load error:" + msg + ", code=" + code);
                onAdErrorEvent(code, msg);
            }
        });
    }

    @Override
    public void onAttachToScreen(Context context) {
        Console.logI(Console.TAG, "ApplovinRewardedVideo onAttachToScreen");
        // 显示广告
        if (myIncent != null && mAppLovinAd != null) {
            // Shows on the context passed in, while loading used mContext.
            myIncent.show(context,
                    null,
                    //set the listener for when the ad begins/stops playing
                    new AppLovinAdVideoPlaybackListener() {
                        @Override
                        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                            Console.logI(Console.TAG, "ApplovinRewardedVideo videoPlaybackBegan");
                            onVideoPlayStart(getAdID());
                        }

                        @Override
                        public void videoPlaybackEnded(AppLovinAd appLovinAd,
                                                       double percentViewed,
                                                       boolean fullyWatched) {
                            Console.logI(Console.TAG, "ApplovinRewardedVideo videoPlaybackEnded");
                            // Fires whether or not the video was fully watched, because
                            // percentViewed and fullyWatched are not passed on.
                            onVideoPlayEnd(getAdID());
                        }
                    },
                    //set the listener for when the ad is displayed/hidden
                    new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd appLovinAd) {
                            Console.logI(Console.TAG, "ApplovinRewardedVideo adDisplayed");
                            onAdShowedEvent(getAdID());
                        }

                        @Override
                        public void adHidden(AppLovinAd appLovinAd) {
                            Console.logI(Console.TAG, "ApplovinRewardedVideo adHidden");
                            onAdClosedEvent(getAdID());
                        }
                    },
                    //Set the listener to listen to when someone clicks on the ad for more information
                    new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(AppLovinAd appLovinAd) {
                            Console.logI(Console.TAG, "ApplovinRewardedVideo adClicked");
                            onAdClickedEvent(getAdID());
                        }
                    });
        }
    }

    @Override
    public void notifyToData(Object data) {

    }

    @Override
    public boolean checkAdsIsReady() {
        Console.logD("check Applovin RewardVideo is ready:" + (myIncent != null && myIncent.isAdReadyToDisplay()));
        // Readiness asks the SDK object rather than mAppLovinAd, so it can be true or false
        // independently of the field that onAttachToScreen checks.
        return myIncent != null && myIncent.isAdReadyToDisplay();
    }
}
