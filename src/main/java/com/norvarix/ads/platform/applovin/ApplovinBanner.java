/*
 * Wraps an AppLovin banner view as one of the platform's banner ads. onLoad builds a fresh
 * AppLovinAdView for the zone, routes load results through ApplovinBannerListener and clicks to
 * onAdClickedEvent, and starts the request. onAttachToScreen then places that view in mRootView at
 * the top or bottom of the screen. mBanner is the shared state: getBannerView returns it, and
 * detachAd destroys it and sets it to null, after which onAttachToScreen does nothing until the
 * next onLoad.
 */
package com.norvarix.ads.platform.applovin;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdSize;
import com.norvarix.ads.base.AbsBaseAdViewRealize;
import com.norvarix.ads.base.AbstractBannerAd;
import com.norvarix.debug.Console;
import com.norvarix.util.DisplayUtil;

public class ApplovinBanner extends AbstractBannerAd {

    private static String mAppID;
    private AppLovinAdView mBanner;


    /**
     * One listener serves every load of this banner, and it reports each result under this ad's
     * ID.
     */
    private final ApplovinBannerListener mApplovinBannerListener = new ApplovinBannerListener(this);

    public ApplovinBanner(String adType, String adPlatformType) {
        super(adType, adPlatformType);
    }

    @Override
    public ViewGroup getBannerView() {
        return mBanner;
    }


    @Override
    public void onLoad(String posID,int loadFailNum) {
        Console.logI(Console.TAG, "ApplovinBanner onLoad");
        // Both listeners are attached before loadNextAd, so the load result and clicks reach this
        // ad's ID. The view of an earlier load leaves the screen and is destroyed first.
        if (mBanner != null) {
            if (mRootView != null) {
                mRootView.removeView(mBanner);
            }
            mBanner.destroy();
        }
        // posID is used as the AppLovin zone ID, and the size is the SDK's standard BANNER size.
        mBanner = new AppLovinAdView(AppLovinAdSize.BANNER,posID,mContext);
        mBanner.setAdLoadListener(mApplovinBannerListener);
        mBanner.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                onAdClickedEvent(getAdID());
            }
        });
        mBanner.loadNextAd();
    }

    @Override
    public void onAttachToScreen(Context context) {
        // Does nothing if onLoad has not run, if detachAd has cleared the view, or if there is no
        // root view.
        if(mBanner !=null && mRootView != null){
            Console.logI(Console.TAG, "ApplovinBanner onAttachToScreen");
            // 在window中添加广告条
            Point point = DisplayUtil.getScreenMetrics(mContext);
            int width = point.x;
            // The strip is the full screen width and 50 dp tall, converted to pixels.
            int height = DisplayUtil.dip2px(mContext, 50);
            LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(width, height);
            if(AbsBaseAdViewRealize.BannerPosition.TOP.equals(mBannerPosition)){
                lp.setMargins(0, 0, 0, 0);
            }else{
                // Pushes the strip down by the screen height minus its own height. For a 1920 px
                // tall screen and a 150 px strip the top margin is 1770, so the strip's bottom
                // edge meets the screen's bottom edge. Any position other than TOP, including
                // null, takes this branch.
                lp.setMargins(0, point.y - height, 0, 0);
            }
            mRootView.addView(mBanner, lp);
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyToData(Object data) {

    }

    @Override
    public void detachAd() {
        // The view is destroyed before the base class detaches, and nulling it makes getBannerView
        // return null.
        if (mBanner != null) {
            mBanner.removeAllViews();
            mBanner.destroy();
            mBanner = null;
        }
        super.detachAd();
    }
}
