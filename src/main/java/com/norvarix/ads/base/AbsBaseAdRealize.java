/*
 * Base for a single ad of one type from one platform. Subclasses load and show it and call the
 * on...Event methods, which update the ready flag and pass this object to Simpleton.onAdEvent.
 * Simpleton finds the placement through getAdID, so init must have run before any event is
 * reported. The id argument of each event method is ignored.
 */
package com.norvarix.ads.base;

import android.content.Context;

import com.norvarix.ads.simple.Simpleton;
import com.norvarix.debug.Console;

/**
 * One ad of one type on one platform. Simpleton gives it the hippo placement id in init and
 * loads it with the platform's own id; every event it reports reaches Simpleton under that
 * placement id, whatever id the platform's callback carried.
 */
public abstract class AbsBaseAdRealize {

    protected Context mContext;
    private final String mAdType;
    private final String mPlatformName;
    private String mAdID;
    /**
     * Becomes true when a load finishes and false again on an error; showing or closing the ad
     * leaves it unchanged.
     */
    private boolean mIsReady = false;

    public AbsBaseAdRealize(String adType, String adPlatformType) {
        mAdType = adType;
        mPlatformName = adPlatformType;
    }

    public void init(Context context, String adID) {
        mContext = context;
        mAdID = adID;
    }

    /**
     * posID is the platform's own id; Simpleton passes the source's index in its placement as
     * loadFailNum.
     */
    public abstract void onLoad(String posID, int loadFailNum);

    public abstract void onAttachToScreen(Context context);

    public abstract void notifyToData(Object data);

    public boolean checkAdsIsReady() {
        return mIsReady;
    }

    /**
     * Does nothing by default; banners override it to clear their layer.
     */
    public void detachAd() {
    }

    public String getAdID() {
        return mAdID;
    }

    public String getAdShowType() {
        return mAdType;
    }

    public String getPlatformName() {
        return mPlatformName;
    }

    public void onAdLoadFinishEvent(String id) {
        mIsReady = true;
        Simpleton.onAdEvent(this, Simpleton.EVENT_LOADED, null);
    }

    public void onAdErrorEvent(int code, String message) {
        mIsReady = false;
        Simpleton.onAdEvent(this, Simpleton.EVENT_ERROR, message + ", code=" + code);
    }

    public void onAdShowedEvent(String id) {
        Simpleton.onAdEvent(this, Simpleton.EVENT_SHOWN, null);
    }

    public void onAdClickedEvent(String id) {
        Simpleton.onAdEvent(this, Simpleton.EVENT_CLICKED, null);
    }

    public void onAdClosedEvent(String id) {
        Simpleton.onAdEvent(this, Simpleton.EVENT_CLOSED, null);
    }

    /**
     * Only logs; unlike onVideoPlayEnd, it sends no event to Simpleton.
     */
    public void onVideoPlayStart(String id) {
        Console.logI(Console.TAG, mPlatformName + " " + mAdType + " video start, placement " + mAdID);
    }

    public void onVideoPlayEnd(String id) {
        Simpleton.onAdEvent(this, Simpleton.EVENT_VIDEO_END, null);
    }
}
