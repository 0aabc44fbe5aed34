/*
 * init reads config.json, sets up reports and analytics, starts each ad platform named there and
 * builds a Placement for each entry. load then walks a placement's sources from index 0, creating
 * realizes lazily and stopping at the first that can take a load. Realizes report back through
 * onAdEvent: an error while loading moves on to the next source, and other events go to the
 * listener. show, isLoaded and hideBannerAd act on the placement's current source. All state is
 * static; before init, every placement id is unknown.
 */
package com.norvarix.ads.simple;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvarix.Core;
import com.norvarix.ads.HippoSDKInitListener;
import com.norvarix.ads.base.AbsBaseAdRealize;
import com.norvarix.ads.base.AbstractBannerAd;
import com.norvarix.ads.base.BaseAdEnginer;
import com.norvarix.ads.network.ReportManager;
import com.norvarix.ads.platform.applovin.ApplovinEnginer;
import com.norvarix.ads.platform.ironsource.IronSourceEnginer;
import com.norvarix.ads.platform.local.HippoNativeEnginer;
import com.norvarix.ads.platform.local.HippoNativeFloatVideoView;
import com.norvarix.ads.platform.unity.UnityAdEnginer;
import com.norvarix.analytics.AnalyticsConfig;
import com.norvarix.analytics.AnalyticsLoader;
import com.norvarix.analytics.AnalyticsManager;
import com.norvarix.debug.Console;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The SDK's facade. Placements come from assets/config.json; each lists its sources, the
 * platforms to try in order, and a source's load error moves the placement to the next one.
 */
public class Simpleton {

    /**
     * Codes passed from AbsBaseAdRealize to onAdEvent; each one selects one branch of its switch.
     */
    public static final int EVENT_LOADED = 0;
    public static final int EVENT_ERROR = 1;
    public static final int EVENT_SHOWN = 2;
    public static final int EVENT_CLICKED = 3;
    public static final int EVENT_CLOSED = 4;
    public static final int EVENT_VIDEO_END = 5;

    @SuppressLint("StaticFieldLeak")
    private static Activity sActivity;
    private static SimpletonListener sListener;
    /**
     * Keyed by platform name and filled once per name across inits, so a later init keeps the
     * first engine object and doesn't start it again.
     */
    private static final Map<String, BaseAdEnginer> sEnginers = new HashMap<>();
    /**
     * Keyed by hippo placement id. Each init replaces entries with the same id, while ids that
     * config.json no longer has stay from earlier inits.
     */
    private static final Map<String, Placement> sPlacements = new HashMap<>();
    /** The layer over the activity's content that holds the banners. */
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout sBannerRoot;

    /** One placement of config.json and the realize of each of its sources. */
    private static class Placement {
        final String id;
        final String type;
        /**
         * realizes is keyed by source index and filled only when a source is first loaded, so a
         * source whose platform has no ad of this type never gets an entry.
         */
        final List<String[]> sources = new ArrayList<>(); // {platform, platform's id}
        final Map<Integer, AbsBaseAdRealize> realizes = new HashMap<>();
        /**
         * Index of the source being loaded or last loaded; show, isLoaded and hideBannerAd use the
         * realize at this index.
         */
        int current = 0;
        /**
         * True from a load request until its loaded event or the end of the source list; an error
         * event advances to the next source only while this is set.
         */
        boolean loading = false;

        Placement(String id, String type) {
            this.id = id;
            this.type = type;
        }
    }

    public static void init(Activity activity, String appId, String appKey, HippoSDKInitListener listener) {
        sActivity = activity;
        Core.setContext(activity);
        JSONObject placements;
        try {
            // A parse error anywhere below lands in the catch, after the steps before it have
            // already run; analytics and platforms may be absent, placements may not.
            JSONObject config = new JSONObject(HippoNativeFloatVideoView.getJson("config.json", activity));
            placements = config.getJSONObject("placements");
            ReportManager.init(config.optString("report_url", null), appId, appKey);

            List<AnalyticsConfig> configs = new ArrayList<>();
            JSONArray analytics = config.optJSONArray("analytics");
            for (int i = 0; analytics != null && i < analytics.length(); i++) {
                JSONObject a = analytics.getJSONObject(i);
                configs.add(new AnalyticsConfig(a.getString("name"), a.optBoolean("enable"),
                        a.optString("appKey"), a.optString("appSecret")));
            }
            AnalyticsLoader.init(configs, activity.getApplication(), activity);

            JSONObject platforms = config.optJSONObject("platforms");
            // Only platforms named under config.json's platforms are started, and the value stored
            // there is what each engine's init receives.
            BaseAdEnginer[] enginers = {new ApplovinEnginer(), new IronSourceEnginer(), new UnityAdEnginer(), new HippoNativeEnginer()};
            for (BaseAdEnginer enginer : enginers) {
                if (platforms != null && platforms.has(enginer.getPlatformName()) && !sEnginers.containsKey(enginer.getPlatformName())) {
                    enginer.init(activity, platforms.getString(enginer.getPlatformName()));
                    sEnginers.put(enginer.getPlatformName(), enginer);
                }
            }

            // Each init builds the placements anew, so their ads are made for this activity.
            for (Iterator<String> ids = placements.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONObject p = placements.getJSONObject(id);
                // A placement without type or sources, or a source without platform or id, throws
                // and fails the whole init, though placements stored before it remain.
                Placement placement = new Placement(id, p.getString("type"));
                JSONArray sources = p.getJSONArray("sources");
                for (int i = 0; i < sources.length(); i++) {
                    JSONObject s = sources.getJSONObject(i);
                    placement.sources.add(new String[]{s.getString("platform"), s.getString("id")});
                }
                sPlacements.put(id, placement);
            }
        } catch (JSONException e) {
            Console.logE(Console.TAG, "Simpleton init: config.json " + e.getMessage());
            listener.onInitFailed("config.json: " + e.getMessage());
            return;
        }
        // Reached only when no JSONException was thrown.
        listener.onInitSuccess();
    }

    public static void setSimpletonListener(SimpletonListener listener) {
        sListener = listener;
    }

    public static void initRewardedVideoAd(String hippoPlacementId) {
        load("reward", hippoPlacementId);
    }

    public static void initInterstitialAd(String hippoPlacementId) {
        load("interest", hippoPlacementId);
    }

    public static void initBannerAd(String hippoPlacementId) {
        load("banner", hippoPlacementId);
    }

    /**
     * False when the placement is unknown or its current source has no realize yet, as before its
     * first load.
     */
    public static boolean isLoaded(String hippoPlacementId) {
        AbsBaseAdRealize realize = currentRealize(hippoPlacementId);
        return realize != null && realize.checkAdsIsReady();
    }

    public static void showVideoAd(String hippoPlacementId) {
        show(hippoPlacementId);
    }

    public static void showInterstitialAd(String hippoPlacementId) {
        show(hippoPlacementId);
    }

    /**
     * The banner layer is made once per activity and rebuilt when init was given a new one; only a
     * banner realize gets it as mRootView before show.
     */
    public static void showBannerAd(String hippoPlacementId) {
        AbsBaseAdRealize realize = currentRealize(hippoPlacementId);
        if (realize instanceof AbstractBannerAd) {
            if (sBannerRoot == null || sBannerRoot.getContext() != sActivity) {
                sBannerRoot = new LinearLayout(sActivity);
                sActivity.addContentView(sBannerRoot, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            ((AbstractBannerAd) realize).mRootView = sBannerRoot;
        }
        show(hippoPlacementId);
    }

    /**
     * Acts on the current source only; a banner's detachAd clears the whole shared layer, so any
     * other banner in it goes too.
     */
    public static void hideBannerAd(String hippoPlacementId) {
        AbsBaseAdRealize realize = currentRealize(hippoPlacementId);
        if (realize != null) {
            realize.detachAd();
        }
    }

    /**
     * Every event of a realize comes here and goes on to the game under the realize's placement.
     */
    public static void onAdEvent(AbsBaseAdRealize realize, int event, String message) {
        // Events are matched through the realize's own id and must come from the realize at the
        // current index; late events from a source already passed over are logged and dropped.
        Placement p = sPlacements.get(realize.getAdID());
        if (p == null || p.realizes.get(p.current) != realize) {
            Console.logD(Console.TAG, "Simpleton: event " + event + " of " + realize.getPlatformName() + " " + realize.getAdShowType() + " is not for a current source of " + realize.getAdID());
            return;
        }
        String type = realize.getAdShowType();
        switch (event) {
            case EVENT_LOADED:
                p.loading = false;
                if (sListener != null) sListener.onAdLoadSucceed(type, p.id);
                break;
            case EVENT_ERROR:
                Console.logE(Console.TAG, "Simpleton: " + p.id + " source " + p.current + " (" + realize.getPlatformName() + ") failed: " + message);
                // An error after loading ended, such as one while showing, is only logged. With
                // sources A and B, A's load error sets current to 1 and loads B; if B fails too,
                // loadSource reaches the end and reports B's message.
                if (p.loading) {
                    p.current++;
                    loadSource(p, message);
                }
                break;
            case EVENT_SHOWN:
                AnalyticsManager.adShow(type, realize.getPlatformName(), p.id);
                if (sListener != null) sListener.onAdShown(type, p.id);
                break;
            case EVENT_CLICKED:
                AnalyticsManager.adClick(type, realize.getPlatformName(), p.id);
                if (sListener != null) sListener.onAdClicked(type, p.id);
                break;
            case EVENT_CLOSED:
                if (sListener != null) sListener.onAdClosed(type, p.id);
                break;
            case EVENT_VIDEO_END:
                // Unlike the other callbacks, the reward callback carries no ad type.
                if (sListener != null) sListener.onVideoCompleteRewarded(p.id);
                break;
        }
    }

    private static void load(String adType, String hippoPlacementId) {
        Placement p = sPlacements.get(hippoPlacementId);
        if (p == null) {
            Console.logE(Console.TAG, "Simpleton: no placement " + hippoPlacementId + " in config.json");
            if (sListener != null) sListener.onAdLoadError(adType, "no placement " + hippoPlacementId);
            return;
        }
        // Every load restarts at the first source, even after an earlier success on a later one.
        p.current = 0;
        loadSource(p, "no source");
    }

    /**
     * Loads the placement's current source, passing on the number of sources that failed before
     * it; a source whose platform has no ad of this type is skipped.
     */
    private static void loadSource(Placement p, String lastError) {
        // Set before onLoad, so an error reported from inside onLoad itself still advances to the
        // next source.
        p.loading = true;
        while (p.current < p.sources.size()) {
            String[] source = p.sources.get(p.current);
            AbsBaseAdRealize realize = p.realizes.get(p.current);
            if (realize == null) {
                BaseAdEnginer enginer = sEnginers.get(source[0]);
                // The engine gives null for a type it doesn't offer; an unknown platform name is
                // skipped in the same way.
                realize = enginer == null ? null : enginer.create(p.type);
                if (realize != null) {
                    p.realizes.put(p.current, realize);
                }
            }
            if (realize != null) {
                // Some platforms share one realize between placements: it reports to the last
                // placement that gave it its id.
                if (!p.id.equals(realize.getAdID())) {
                    // When the id already matches, init is skipped and the realize keeps the
                    // context it was given before.
                    realize.init(sActivity, p.id);
                }
                // p.current goes in as loadFailNum: 2 means the third source, after two before it
                // failed or were skipped.
                realize.onLoad(source[1], p.current);
                return;
            }
            Console.logE(Console.TAG, "Simpleton: " + source[0] + " has no " + p.type + " ad");
            p.current++;
        }
        // End of list: loading stops, current goes back to 0 and the listener gets the last error,
        // or "no source" when no load was ever tried.
        p.loading = false;
        p.current = 0;
        if (sListener != null) sListener.onAdLoadError(p.type, lastError);
    }

    private static AbsBaseAdRealize currentRealize(String hippoPlacementId) {
        Placement p = sPlacements.get(hippoPlacementId);
        // Null when the placement is unknown or the source at current has not been created.
        return p == null ? null : p.realizes.get(p.current);
    }

    private static void show(String hippoPlacementId) {
        AbsBaseAdRealize realize = currentRealize(hippoPlacementId);
        if (realize == null) {
            Console.logE(Console.TAG, "Simpleton: " + hippoPlacementId + " has no ad to show");
            return;
        }
        // The show attempt is counted in analytics before the realize is asked to show, whether or
        // not the ad is ready.
        AnalyticsManager.toShow(realize.getAdShowType(), realize.getPlatformName(), hippoPlacementId);
        realize.onAttachToScreen(sActivity);
    }
}
