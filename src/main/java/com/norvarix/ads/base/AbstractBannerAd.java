package com.norvarix.ads.base;

import android.view.ViewGroup;

/**
 * A banner. Simpleton sets mRootView, the full-screen layer over the game, before it shows the
 * banner; a null mBannerPosition puts the banner at the bottom.
 */
public abstract class AbstractBannerAd extends AbsBaseAdViewRealize {

    public ViewGroup mRootView;
    protected BannerPosition mBannerPosition;

    public AbstractBannerAd(String adType, String adPlatformType) {
        super(adType, adPlatformType);
    }

    public abstract ViewGroup getBannerView();

    @Override
    public void detachAd() {
        if (mRootView != null) {
            mRootView.removeAllViews();
        }
    }
}
