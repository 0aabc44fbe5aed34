package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import standin.Network;

/**
 * Stand-in for the AppLovin SDK's ad service (not the real SDK): delivers one ad per request on
 * the main looper, or error -103 without a connected network. It keeps the delivered ads that are
 * not yet shown; the interstitial dialog is ready while it holds one.
 */
public class AppLovinAdService {

    /** The SDK's own code for "no network". */
    static final int NO_NETWORK = -103;

    Context mContext;
    private final List<AppLovinAd> mUnshownAds = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    AppLovinAdService() {
    }

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        final boolean online = Network.isConnected(mContext);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!online) {
                    listener.failedToReceiveAd(NO_NETWORK);
                    return;
                }
                AppLovinAd ad = new AppLovinAd(zoneId);
                // Kept before adReceived, where the receiver may already ask whether it is ready.
                mUnshownAds.add(ad);
                listener.adReceived(ad);
            }
        });
    }

    /** Stand-in plumbing for com.applovin.adview: whether a delivered ad is not yet shown. */
    public boolean hasUnshownAd() {
        return !mUnshownAds.isEmpty();
    }

    /** Stand-in plumbing for com.applovin.adview: the ad is shown now, or held by its own view. */
    public void takeAd(AppLovinAd ad) {
        mUnshownAds.remove(ad);
    }
}
