/*
 * Wraps ironSource interstitials as one shared ad object. getInstance fixes the app key, and init
 * starts the SDK for the interstitial unit once. onLoad registers the listener and requests a
 * load, then either reports success at once or arms an 8 second timeout on the main thread. The
 * listener cancels that timeout when an ad becomes ready, and onAttachToScreen shows the ad only
 * if the SDK reports it ready.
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

public class IronSourceInterstitial extends AbsBaseAdRealize {

    private static IronSourceInterstitial sIronSourceInterstitial = null;
    private static String mAppID = "";

    private static boolean isInit = false;

    private static boolean isLOG = Console.LOG_FLAG;
    private static String TAG = "hippo_sdk";

    /**
     * The handler and runnable are static and public so the listener can cancel the pending
     * timeout. When the timeout fires, the runnable reports error code 0 with the message
     * load_timeout on the singleton instance.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    //插屏超时处理
    public static Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Console.logD(Console.TAG,"IronSource InterstitialAd retry load");
            Console.logE("IronSource Interstitial FailedToLoad: load timeout");
            sIronSourceInterstitial.onAdErrorEvent(0,"load_timeout");
        }
    };

    private final IronSourceInterstitialListener mIronSourceInterstitialListener = new IronSourceInterstitialListener(this);

    public IronSourceInterstitial(String adType,String adPlatformType) {
        super(adType,adPlatformType);
    }

    @Override
    public void init(Context context,String id) {
        super.init(context,id);
        Console.logI(Console.TAG, "IronSourceInterstitial-init:placementId=" + id + ", Activity=" + (mContext instanceof Activity));
        if (!isInit) {
            if (mContext instanceof Activity) {
                Console.logI(Console.TAG ,"IronSourceInterstitial init() placementId= " + id + ", mAppID=" + mAppID);
                IronSource.init((Activity) mContext, mAppID, IronSource.AD_UNIT.INTERSTITIAL);
                isInit = true;
            } else {
                if(isLOG) {
                    Log.e(TAG, "IronSourceInterstitial init failed： mContext is not Acitivty");
                }
            }
        }
    }

    @Override
    public void onLoad(String id,int sequenceNumber) {
        Console.logI(Console.TAG, "|IronSource|开始加载:" + getAdShowType() + "|" + id);

        // Clearing any pending timeout first keeps at most one armed, so repeated loads don't
        // stack several timeouts.
        mainHandler.removeCallbacks(timeoutRunnable);
        IronSource.setInterstitialListener(mIronSourceInterstitialListener);//设置插页式广告callback对象
        IronSource.loadInterstitial();

        // An ad the SDK already holds is reported loaded right away, with no timer. Otherwise a
        // later onInterstitialAdReady or the 8000 ms timeout settles the load.
        if(IronSource.isInterstitialReady()){
            Console.logD("IronSource ADs 加载成功，adsType is Interstitial, placementId is " + id);
            onAdLoadFinishEvent(id);
        } else {
            //当广告没加载出来，设置超时，避免超时过久，调用其他平台的广告
            mainHandler.postDelayed(timeoutRunnable, 8000);
        }
    }

    @Override
    public void onAttachToScreen(Context context) {
        Console.logI(Console.TAG,"IronSourceInterstitial:show---isReady:" + IronSource.isInterstitialReady());
        // If no ad is ready, nothing is shown and no event is sent.
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    @Override
    public void notifyToData(Object data) {

    }

    @Override
    public boolean checkAdsIsReady() {
        Console.logD("check Ironsource Interstitial is ready:"+ IronSource.isInterstitialReady());
        return IronSource.isInterstitialReady();
    }

    static IronSourceInterstitial getInstance(String adType,String adPlatformType,String id){
        if(null == sIronSourceInterstitial) {
            mAppID = id;
            sIronSourceInterstitial = new IronSourceInterstitial(adType, adPlatformType);
        }
        return sIronSourceInterstitial;
    }
}
