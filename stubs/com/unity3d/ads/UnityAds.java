package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.services.core.webview.WebViewApp;

import java.util.HashMap;
import java.util.Map;

import standin.AdScreen;
import standin.Network;

/**
 * Stand-in for the Unity Ads SDK (not the real SDK). initialize keeps the listener; an empty game
 * id is an INITIALIZE_FAILED error. After a successful initialize, asking isReady about a
 * placement that is not available starts loading it when online (offline it is never ready);
 * it is ready once onUnityAdsReady has been posted. show consumes that and opens the ad screen
 * (onUnityAdsStart): a tap is onUnityAdsClick, dismissing it onUnityAdsFinish(COMPLETED).
 */
public final class UnityAds {

    public enum PlacementState {
        /**
         * Unity Ads also has DISABLED and NO_FILL states, which this stub never reaches.
         */
        READY, NOT_AVAILABLE, WAITING
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    /**
     * Only two error kinds here, unlike Unity Ads, whose UnityAdsError also has others such as
     * NOT_INITIALIZED and INTERNAL_ERROR.
     */
    public enum UnityAdsError {
        INITIALIZE_FAILED, SHOW_ERROR
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, PlacementState> sStates = new HashMap<>();
    private static IUnityAdsListener sListener;
    private static Activity sActivity;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        sListener = listener;
        if (TextUtils.isEmpty(gameId)) {
            postError(UnityAdsError.INITIALIZE_FAILED, "Game id is empty");
            return;
        }
        sActivity = activity;
        if (WebViewApp.getCurrentApp() == null) {
            WebViewApp.setCurrentApp(new WebViewApp());
        }
    }

    public static boolean isReady(final String placementId) {
        if (placementId == null) {
            return false;
        }
        PlacementState state = state(placementId);
        // Unity Ads loads placements by itself after initialize; here loading starts only when
        // isReady is asked, and onUnityAdsPlacementStateChanged is never called.
        if (state == PlacementState.NOT_AVAILABLE && WebViewApp.getCurrentApp() != null && Network.isConnected(sActivity)) {
            sStates.put(placementId, PlacementState.WAITING);
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sStates.put(placementId, PlacementState.READY);
                    if (sListener != null) {
                        sListener.onUnityAdsReady(placementId);
                    }
                }
            });
        }
        return state == PlacementState.READY;
    }

    public static void show(Activity activity, final String placementId) {
        if (state(placementId) != PlacementState.READY) {
            postError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
            return;
        }
        sStates.put(placementId, PlacementState.NOT_AVAILABLE);
        final IUnityAdsListener listener = sListener;
        AdScreen.show(activity, AdScreen.UNITY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener instanceof IUnityAdsExtendedListener) {
                    ((IUnityAdsExtendedListener) listener).onUnityAdsClick(placementId);
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    // Always COMPLETED in this stub; Unity Ads can also report SKIPPED.
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityAdsStart(placementId);
                }
            }
        });
    }

    private static PlacementState state(String placementId) {
        PlacementState state = sStates.get(placementId);
        return state == null ? PlacementState.NOT_AVAILABLE : state;
    }

    private static void postError(final UnityAdsError error, final String message) {
        final IUnityAdsListener listener = sListener;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityAdsError(error, message);
                }
            }
        });
    }
}
