package com.applovin.adview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import standin.AdScreen;

/**
 * Stand-in for the AppLovin SDK's banner view (not the real SDK): a solid "Ad" view that loads its
 * ad through the SDK's ad service. A tap on it, once an ad is loaded, is the click.
 */
public class AppLovinAdView extends FrameLayout {

    private final String mZoneId;
    private final AppLovinAdService mAdService;
    private AppLovinAdLoadListener mLoadListener;
    private AppLovinAdClickListener mClickListener;
    private AppLovinAd mAd;
    private boolean mDestroyed;

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        mZoneId = zoneId;
        mAdService = AppLovinSdk.getInstance(context).getAdService();
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAd != null && mClickListener != null) {
                    mClickListener.adClicked(mAd);
                }
            }
        };
        setOnClickListener(onClick);
        addView(AdScreen.view(context, AdScreen.APPLOVIN, onClick));
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        mLoadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        mClickListener = listener;
    }

    public void loadNextAd() {
        mAdService.loadNextAdForZoneId(mZoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                // The banner shows its ad at once: it is not left among the SDK's unshown ads.
                mAdService.takeAd(ad);
                if (!mDestroyed) {
                    mAd = ad;
                    if (mLoadListener != null) {
                        mLoadListener.adReceived(ad);
                    }
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (!mDestroyed && mLoadListener != null) {
                    mLoadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    /** A destroyed view drops its ad and reports nothing more. */
    public void destroy() {
        mDestroyed = true;
        mAd = null;
    }
}
