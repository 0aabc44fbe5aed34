package com.ironsource.mediationsdk;

/** Stand-in for the IronSource SDK's banner sizes (not the real SDK): the banner is the only one used. */
public enum ISBannerSize {
    BANNER
}
