package com.ironsource.mediationsdk;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

import standin.AdScreen;

/**
 * Stand-in for the IronSource SDK's banner view (not the real SDK): a solid "Ad" view, loaded by
 * IronSource.loadBanner. A tap on it, once loaded, is onBannerAdClicked.
 */
public class IronSourceBannerLayout extends FrameLayout {

    BannerListener mListener;
    boolean mLoaded;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoaded && mListener != null) {
                    mListener.onBannerAdClicked();
                }
            }
        };
        setOnClickListener(onClick);
        addView(AdScreen.view(activity, AdScreen.IRONSOURCE, onClick));
    }

    public void setBannerListener(BannerListener listener) {
        mListener = listener;
    }
}
