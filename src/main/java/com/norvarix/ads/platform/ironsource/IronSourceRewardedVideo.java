/*
 * Wraps ironSource rewarded video as one shared ad object. init starts the SDK for the
 * rewarded-video unit and registers the listener in the same step, once per process. onLoad never
 * requests a load itself. It reports success if the SDK already has a video; otherwise it arms an
 * 8 second main-thread timeout, which the listener's availability callback cancels.
 */
package com.norvarix.ads.platform.ironsource;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.norvarix.ads.base.AbsBaseAdRealize;
import com.norvarix.debug.Console;

public class IronSourceRewardedVideo extends AbsBaseAdRealize {

    private static IronSourceRewardedVideo sIronSourceRewardedVideo = null;
    private static String mAppID = "";

    private static boolean isInit = false;

    private static boolean isLOG = Console.LOG_FLAG;
    private static String TAG = "hippo_sdk";

    /**
     * Static and public so IronSourceRewardedVideoListener can cancel the timeout. When the
     * timeout fires, the runnable sends error code 0 with load_timeout to the singleton.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    //激励视频超时处理
    public static Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Console.logD(Console.TAG,"IronSource RewardVideoAd retry load");
            Console.logE("IronSource RewardVideo FailedToLoad: load timeout");
            sIronSourceRewardedVideo.onAdErrorEvent(0,"load_timeout");
        }
    };

    private final IronSourceRewardedVideoListener mIronSourceRewardedVideoListener = new IronSourceRewardedVideoListener(this);

    public IronSourceRewardedVideo(String adType,String adPlatformType) {
        super(adType,adPlatformType);
    }

    @Override
    public void init(Context context,String id) {
        super.init(context,id);
        if(!isInit) {
            if(mContext instanceof Activity) {
                Console.logI(Console.TAG ,"IronSourceRewardedVideo init() placementId= " + id + ", mAppID=" + mAppID);
                IronSource.init((Activity) mContext, mAppID, IronSource.AD_UNIT.REWARDED_VIDEO);
                // The listener is registered only here. Until init has succeeded with an Activity,
                // no availability callback arrives, and each onLoad without a video ends in the
                // timeout error.
                IronSource.setRewardedVideoListener(mIronSourceRewardedVideoListener);
                isInit = true;
            }
            else {
                if(isLOG) {
                    Log.e(TAG, "IronSourceRewardedVideo init failed: mContext is not Acitivty");
                }
            }
        }

    }

    @Override
    public void onLoad(String id,int sequenceNumber) {
        // Removing any pending timeout first keeps at most one armed across repeated loads.
        mainHandler.removeCallbacks(timeoutRunnable);
        Console.logI(Console.TAG, "|IronSource|开始加载:" + getAdShowType() + "|" + id);

        // Availability is read from the SDK on each call rather than cached, so a video that
        // became available before onLoad is reported at once.
        if(IronSource.isRewardedVideoAvailable()){
            Console.logD("IronSource ADs 加载成功，adsType is RewardedVideo, placementId is " + id);
            onAdLoadFinishEvent(id);
        } else {
            //当广告没加载出来，设置超时，避免超时过久，调用其他平台的广告
            mainHandler.postDelayed(timeoutRunnable, 8000);
        }
    }

    @Override
    public void onAttachToScreen(Context context) {
        Console.logI(Console.TAG ,"IronSource RewardedVideo onAttachToScreen（）");
        if(IronSource.isRewardedVideoAvailable()) {
            Console.logI(Console.TAG ,"IronSource RewardedVideo Show（）");
            IronSource.showRewardedVideo();
        }
    }

    @Override
    public void notifyToData(Object data) {

    }

    @Override
    public boolean checkAdsIsReady() {
        Console.logD("check Ironsource RewardVideo is ready:"+ IronSource.isRewardedVideoAvailable());
        return IronSource.isRewardedVideoAvailable();
    }

    static IronSourceRewardedVideo getInstance(String adType,String adPlatformType,String id){
        if(null == sIronSourceRewardedVideo) {
            mAppID = id;
            sIronSourceRewardedVideo = new IronSourceRewardedVideo(adType, adPlatformType);
        }
        return sIronSourceRewardedVideo;
    }
}
