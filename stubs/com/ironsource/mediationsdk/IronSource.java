/*
 * Simulates IronSource ad flows through shared static state. Loads and shows are checked against
 * the inited ad units and the network, and the readiness flags change inside posted callbacks.
 * Both shows open the same AdScreen dialog in place of a real ad.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import standin.AdScreen;
import standin.Network;

/**
 * Stand-in for the IronSource SDK's entry point (not the real SDK). Each ad unit must be inited
 * first, else loads fail with 508; a load without a connected network fails with 520. Callbacks
 * are posted to the main looper. Interstitial: ready from onInterstitialAdReady until shown.
 * Rewarded video: becomes available by itself after init (offline it stays unavailable, silently)
 * and again after each close. Shows open the ad screen: a tap is the click, dismissing it the
 * close, and a rewarded video closed is a rewarded one.
 */
public final class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, BANNER
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final Set<AD_UNIT> sInitUnits = EnumSet.noneOf(AD_UNIT.class);
    private static Activity sActivity;
    private static InterstitialListener sInterstitialListener;
    private static RewardedVideoListener sRewardedVideoListener;
    private static boolean sInterstitialReady;
    private static boolean sRewardedVideoAvailable;

    private IronSource() {
    }

    /**
     * The app key is ignored here, while the IronSource SDK uses it to identify the app.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        sActivity = activity;
        sInitUnits.addAll(Arrays.asList(adUnits));
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            fetchRewardedVideo();
        }
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void loadInterstitial() {
        final IronSourceError error = loadError(AD_UNIT.INTERSTITIAL, sActivity);
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                sInterstitialReady = error == null;
                if (sInterstitialListener == null) {
                    return;
                }
                if (error == null) {
                    sInterstitialListener.onInterstitialAdReady();
                } else {
                    sInterstitialListener.onInterstitialAdLoadFailed(error);
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return sInterstitialReady;
    }

    public static void showInterstitial() {
        final InterstitialListener listener = sInterstitialListener;
        if (!sInterstitialReady) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
                    }
                }
            });
            return;
        }
        sInterstitialReady = false;
        AdScreen.show(sActivity, AdScreen.IRONSOURCE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInterstitialAdClicked();
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onInterstitialAdClosed();
                }
            }
        });
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdOpened();
                    listener.onInterstitialAdShowSucceeded();
                }
            }
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return sRewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        final RewardedVideoListener listener = sRewardedVideoListener;
        if (!sRewardedVideoAvailable) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
                    }
                }
            });
            return;
        }
        sRewardedVideoAvailable = false;
        final Placement placement = new Placement();
        AdScreen.show(sActivity, AdScreen.IRONSOURCE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRewardedVideoAdClicked(placement);
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onRewardedVideoAdEnded();
                    // Here the reward fires on any dismissal, however little was watched, while
                    // the IronSource SDK rewards only a completed video.
                    listener.onRewardedVideoAdRewarded(placement);
                    listener.onRewardedVideoAdClosed();
                }
                fetchRewardedVideo();
            }
        });
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoAdStarted();
                }
            }
        });
    }

    /**
     * The size argument is ignored here, while the IronSource SDK sizes the banner from it.
     */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        final IronSourceError error = loadError(AD_UNIT.BANNER, banner.getContext());
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                banner.mLoaded = error == null;
                if (banner.mListener == null) {
                    return;
                }
                if (error == null) {
                    banner.mListener.onBannerAdLoaded();
                } else {
                    banner.mListener.onBannerAdLoadFailed(error);
                }
            }
        });
    }

    /** A destroyed banner reports nothing more and takes no clicks. */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.mListener = null;
        banner.mLoaded = false;
    }

    /** The next rewarded video becomes available (posted) when online; offline nothing happens. */
    private static void fetchRewardedVideo() {
        if (loadError(AD_UNIT.REWARDED_VIDEO, sActivity) != null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!sRewardedVideoAvailable) {
                    sRewardedVideoAvailable = true;
                    if (sRewardedVideoListener != null) {
                        sRewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                    }
                }
            }
        });
    }

    /** Why a load of this ad unit fails now, or null when it can load. */
    private static IronSourceError loadError(AD_UNIT adUnit, Context context) {
        if (!sInitUnits.contains(adUnit)) {
            return new IronSourceError(508, "Init not called for " + adUnit);
        }
        if (!Network.isConnected(context)) {
            return new IronSourceError(520, "No internet connection");
        }
        return null;
    }
}
