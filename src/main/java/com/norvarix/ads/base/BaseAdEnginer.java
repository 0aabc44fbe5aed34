package com.norvarix.ads.base;

import android.content.Context;

import com.norvarix.debug.Console;

/**
 * One ad platform: Simpleton inits it with the platform's key from config.json and asks it for
 * an ad of each placement's type.
 */
public abstract class BaseAdEnginer {

    public abstract String getPlatformName();

    public void init(Context context, String appId) {
        Console.logI(Console.TAG, getPlatformName() + " init");
    }

    public abstract AbsBaseAdRealize create(String adType);
}
