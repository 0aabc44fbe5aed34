/*
 * Wraps one ironSource banner behind the shared banner-ad base class. The engine gets the single
 * instance through getInstance, which also fixes the app key in a static field. init then starts
 * the SDK for the banner unit once per process. onLoad builds and loads a fresh banner layout, and
 * onAttachToScreen adds that layout to the root view. Load results and clicks reach the base class
 * through one listener, which every layout created here shares.
 */
package com.norvarix.ads.platform.ironsource;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.norvarix.ads.base.AbsBaseAdViewRealize;
import com.norvarix.ads.base.AbstractBannerAd;
import com.norvarix.debug.Console;
import com.norvarix.util.DisplayUtil;

public class IronSourceBanner extends AbstractBannerAd {

    private final IronSourceBannerListener mListener = new IronSourceBannerListener(this);

    private static IronSourceBanner sIronSourceBanner;
    private static String mAppID;
    private IronSourceBannerLayout mBanner;//ironsource banner

    private static boolean isInit = false;

    private static boolean isLOG = Console.LOG_FLAG;
    private static String TAG = "hippo_sdk";

    public IronSourceBanner(String adType,String adPlatformType) {
        super(adType,adPlatformType);
    }

    @Override
    public ViewGroup getBannerView() {
        return mBanner;
    }

    @Override
    public void init(Context context,String id) {
        super.init(context,id);
        // SDK init runs only until it succeeds once. A call with a non-Activity context leaves
        // isInit false, so a later call can retry. The key comes from mAppID, set in getInstance,
        // not from the id argument.
        if(!isInit) {
            if(mContext instanceof Activity) {
                Console.logI(Console.TAG ,"IronSourceBanner init() placementId=" + mAppID);
                IronSource.init((Activity) mContext, mAppID, IronSource.AD_UNIT.BANNER);
                isInit = true;
            }
            else {
                if(isLOG) {
                    Log.e(TAG, "IronSourceBanner init failed: mContext is not Acitivty");
                }
            }
        }

    }

    @Override
    public void onLoad(String id,int sequenceNumber) {
        //创建Banner对象
        if(mContext instanceof Activity) {
            // Each load creates a new banner layout and replaces mBanner, so only the latest one
            // is attached on show. The one before it leaves the screen and is destroyed.
            if (mBanner != null) {
                if (mRootView != null) {
                    mRootView.removeView(mBanner);
                }
                IronSource.destroyBanner(mBanner);
            }
            mBanner = IronSource.createBanner((Activity) mContext, ISBannerSize.BANNER);
            mBanner.setBannerListener(mListener);
            IronSource.loadBanner(mBanner);
        }
        else {
            // Without an Activity nothing is created or loaded, and no load or error event is
            // sent, so the caller hears nothing back.
            if(isLOG) {
                Log.e(TAG, "IronSource创建BannerView失败" + mContext + "不是Acitivty");
            }
        }
    }

    @Override
    public void onAttachToScreen(Context context) {//显示Banner
        // Does nothing until onLoad has made a layout and a root view exists. The width is the
        // full screen width, and the height is 50 dp passed through dip2px.
        if(mBanner != null && mRootView != null) {
            //获取屏幕信息
            Point point = DisplayUtil.getScreenMetrics(mContext);
            int width = point.x;
            int height = DisplayUtil.dip2px(mContext, 50);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            //增加margin参数让bannerANd位于底部
            if(AbsBaseAdViewRealize.BannerPosition.TOP.equals(mBannerPosition)) {
                lp.setMargins(0, 0, 0, 0);
            } else {
                // Any position other than TOP pushes the banner down by the screen height minus
                // the banner height. For example, a 1920 px screen and a 150 px banner give a top
                // margin of 1770 px.
                lp.setMargins(0, point.y - height, 0, 0);
            }
            mRootView.addView(mBanner, lp);
        }
    }

    @Override
    public void notifyToData(Object data) {

    }

    /**
     * Only the first call creates the instance and records the app key. Later calls return that
     * instance and ignore their arguments, including a different id.
     */
    static IronSourceBanner getInstance(String adType,String adPlatformType, String id){
        if(null == sIronSourceBanner) {
            mAppID = id;
            sIronSourceBanner = new IronSourceBanner(adType, adPlatformType);
        }
        return sIronSourceBanner;
    }
}
