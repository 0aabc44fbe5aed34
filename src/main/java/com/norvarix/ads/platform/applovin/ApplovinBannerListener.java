/*
 * Receives load results for one AppLovin banner and forwards them to the ad it was built for. A
 * loaded ad becomes onAdLoadFinishEvent with that ad's ID. A failure code is turned into a
 * readable message and passed, with the code unchanged, to onAdErrorEvent.
 */
package com.norvarix.ads.platform.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.norvarix.ads.base.AbsBaseAdRealize;
import com.norvarix.debug.Console;

public class ApplovinBannerListener implements AppLovinAdLoadListener {
    /**
     * Set once in the constructor, so every event goes to this ad.
     */
    private AbsBaseAdRealize mAbsBaseAdRealize;

    public ApplovinBannerListener(AbsBaseAdRealize mAbsBaseAdRealize) {
        this.mAbsBaseAdRealize = mAbsBaseAdRealize;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        Console.logD("AppLovin ADs 加载成功，adsType is banner, placementId is "+appLovinAd.getZoneId());
        mAbsBaseAdRealize.onAdLoadFinishEvent(mAbsBaseAdRealize.getAdID());
    }

    @Override
    public void failedToReceiveAd(int code) {
        String msg = "unknown";
        // Codes not listed keep the message "unknown". For example, code -103 yields "network
        // timeout or no network" and a call to onAdErrorEvent(-103, that message).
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
        Console.logE("Applovin Banner load error:" + msg+", code="+code);
        mAbsBaseAdRealize.onAdErrorEvent(code, msg);
    }
}
