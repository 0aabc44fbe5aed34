/*
 * Shows a placeholder ad screen and sends display, click and hide events to the listeners set on
 * the dialog. The AppLovin SDK's dialog renders the ad's own creative instead.
 */
package com.applovin.adview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;

import standin.AdScreen;

/**
 * Stand-in for the AppLovin SDK's interstitial dialog (not the real SDK): ready while the SDK holds
 * a delivered ad not yet shown. showAndRender opens the ad screen (adDisplayed); a tap is
 * adClicked, dismissing it is adHidden.
 */
public class AppLovinInterstitialAdDialog {

    private final AppLovinAdService mAdService;
    private final Context mContext;
    private AppLovinAdDisplayListener mDisplayListener;
    private AppLovinAdClickListener mClickListener;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk, Context context) {
        mAdService = sdk.getAdService();
        mContext = context;
    }

    public boolean isAdReadyToDisplay() {
        return mAdService.hasUnshownAd();
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        mDisplayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        mClickListener = listener;
    }

    public void showAndRender(final AppLovinAd ad) {
        mAdService.takeAd(ad);
        AdScreen.show(mContext, AdScreen.APPLOVIN, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.adClicked(ad);
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDisplayListener != null) {
                    mDisplayListener.adHidden(ad);
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDisplayListener != null) {
                    mDisplayListener.adDisplayed(ad);
                }
            }
        });
    }
}
