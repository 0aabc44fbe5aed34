package com.norvarix.ads.base;

/**
 * An ad that is a view placed in the game's screen.
 */
public abstract class AbsBaseAdViewRealize extends AbsBaseAdRealize {

    public enum BannerPosition {
        TOP
    }

    public AbsBaseAdViewRealize(String adType, String adPlatformType) {
        super(adType, adPlatformType);
    }
}
