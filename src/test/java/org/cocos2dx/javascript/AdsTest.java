/*
 * Tests init, the permission path, rewarded video, interstitial and banner on each ad platform,
 * and the source waterfall, all through HippoAdManager's static calls and the JS callbacks that
 * GameTestBase reads from the log. SDK state and the log outlive each step, so each case records
 * callbacks().size() first and compares since(before). idleFor8s advances simulated time so that
 * loads finish or hit their timeout, and setOnline(false) makes a load fail.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.norvarix.ads.platform.applovin.ApplovinBanner;
import com.norvarix.ads.platform.applovin.ApplovinBannerListener;
import com.norvarix.ads.platform.applovin.ApplovinInterstitial;
import com.norvarix.ads.platform.ironsource.IronSourceEnginer;
import com.norvarix.ads.platform.ironsource.IronSourceRewardedVideo;
import com.norvarix.ads.platform.ironsource.IronSourceRewardedVideoListener;
import com.norvarix.util.DisplayUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Init, rewarded video, interstitial, banner and the waterfall. */
public class AdsTest extends GameTestBase {

    /** A game whose APK has no assets, so no config.json. */
    public static class NoConfigActivity extends AppActivity {
        @Override
        public AssetManager getAssets() {
            // An empty AssetManager holds no config.json, so init reports false.
            return new AssetManager();
        }
    }

    private static void idleFor8s() {
        // Unlike idle(), this also runs tasks delayed by up to 8 seconds of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    /**
     * True if any message under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        for (String message : logs(tag)) {
            if (message.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initSaysTrueWithConfigAndFalseWithout() {
        // GameTestBase's startGame has already run init with the config present.
        assertEquals("onInit(true)", lastCallback());

        // The new activity hands itself to HippoAdManager in onCreate, so the init that follows
        // reads its empty assets.
        Robolectric.buildActivity(NoConfigActivity.class).setup();
        HippoAdManager.initHippoSDK();
        idle();
        assertEquals("onInit(false)", lastCallback());
    }

    @Test
    public void thePermissionAnswerStartsTheSdk() {
        // With the permission denied, starting the activity asks for it instead of starting the
        // SDK, so no callback arrives until the answer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        int before = callbacks().size();
        AppActivity asking = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        assertEquals(HippoAdManager.READ_PHONE_STATE, shadowOf(asking).getLastRequestedPermission().requestCode);
        assertEquals(0, since(before).size());

        // Passing the READ_PHONE_STATE request code takes AppActivity's branch that calls
        // initHippoSDK.
        asking.onRequestPermissionsResult(HippoAdManager.READ_PHONE_STATE,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(Arrays.asList("onInit(true)"), since(before));
    }

    @Test
    public void rewardedVideoPlaysOnEachPlatform() {
        for (String id : new String[]{"reward_ut", "reward_ironsource", "reward_applovin"}) {
            int before = callbacks().size();
            HippoAdManager.loadRewardVideo(id);
            idleFor8s();
            // Only the first callback is checked here; later ones come from showing the ad.
            assertEquals(Arrays.asList("onAdLoad('" + id + "')"), since(before).subList(0, 1));
            assertTrue(id, HippoAdManager.isLoaded(id));
            HippoAdManager.showRewardVideoAds(id);
            idle();
            tapAndClose();
            List<String> calls = since(before);
            assertFalse(id, calls.contains("onLoadError('reward','no fill')"));
            // Checks the order inside the span from onClicked to onClosed: click, reward, close.
            assertEquals(id, Arrays.asList("onClicked('" + id + "')", "onReward('" + id + "')", "onClosed('" + id + "')"),
                    calls.subList(calls.indexOf("onClicked('" + id + "')"), calls.indexOf("onClosed('" + id + "')") + 1));
        }
    }

    @Test
    public void interstitialPlaysOnEachPlatform() {
        for (String id : new String[]{"interest_ut", "interest_ironsource", "interest_applovin"}) {
            int before = callbacks().size();
            HippoAdManager.loadInterstitial(id);
            idleFor8s();
            assertEquals("onAdLoad('" + id + "')", since(before).get(0));
            HippoAdManager.showInterstitialAds(id);
            idle();
            tapAndClose();
            List<String> calls = since(before);
            assertFalse(id, calls.contains("onLoadError('interest','no fill')"));
            // onClicked and onClosed must be the last two callbacks, in that order.
            assertEquals(id, Arrays.asList("onClicked('" + id + "')", "onClosed('" + id + "')"),
                    calls.subList(calls.indexOf("onClicked('" + id + "')"), calls.size()));
        }
    }

    @Test
    public void bannerShowsAtTheBottomOnEachPlatformAndHides() {
        Point screen = DisplayUtil.getScreenMetrics(activity);
        // Expected banner: full screen width, 50 dp high, with a top margin of screen height minus
        // that height, which pins it to the bottom.
        int height = DisplayUtil.dip2px(activity, 50);
        for (String id : new String[]{"banner_applovin", "banner_ironsource"}) {
            int before = callbacks().size();
            HippoAdManager.loadBanner(id);
            idle();
            HippoAdManager.showBannerAds(id, 0);
            View banner = findAd(activity.getWindow().getDecorView());
            // Climbs from the ad view to the container that is laid out with LinearLayout
            // parameters.
            while (!(banner.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                banner = (View) banner.getParent();
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) banner.getLayoutParams();
            assertEquals(id, Arrays.asList(screen.x, height, screen.y - height), Arrays.asList(lp.width, lp.height, lp.topMargin));
            idle();
            int[] onScreen = new int[2];
            banner.getLocationOnScreen(onScreen);
            // After layout, the banner's bottom edge lines up with the bottom of the decor view.
            assertEquals(id, activity.getWindow().getDecorView().getHeight(), onScreen[1] + banner.getHeight());
            banner.performClick();
            idle();
            assertEquals(id, Arrays.asList("onAdLoad('" + id + "')", "onClicked('" + id + "')"), since(before));

            HippoAdManager.hideBannerAds(id);
            // Hiding takes effect at once: no idle() runs before the check.
            assertNull(id, findAd(activity.getWindow().getDecorView()));
        }
    }

    @Test
    public void failedSourceLoadsTheNextPlatformUnderTheSamePlacement() {
        int before = callbacks().size();
        // Offline only while the load starts: source 0 (applovin) fails with code -103 and the
        // next source under the same placement loads once back online.
        setOnline(false);
        HippoAdManager.loadRewardVideo("reward_applovin");
        setOnline(true);
        idle();
        assertTrue(logged("hippo_sdk", "reward_applovin source 0 (applovin) failed: network timeout or no network, code=-103"));
        // The game sees a single onAdLoad and no error.
        assertEquals(Arrays.asList("onAdLoad('reward_applovin')"), since(before));

        HippoAdManager.showRewardVideoAds("reward_applovin");
        idle();
        tapAndClose();
        assertTrue(since(before).containsAll(Arrays.asList("onReward('reward_applovin')", "onClosed('reward_applovin')")));
    }

    @Test
    public void lastSourceFailingOrAnUnknownPlacementGivesNoFill() {
        int before = callbacks().size();
        // Staying offline: nothing arrives at first, and only after 8 seconds does the
        // load_timeout give a single no fill for the 'interest' type.
        setOnline(false);
        HippoAdManager.loadInterstitial("interest_applovin");
        idle();
        assertEquals(0, since(before).size());
        idleFor8s();
        assertTrue(logged("hippo_sdk", "errorMessage:load_timeout, code=0"));
        assertEquals(Arrays.asList("onLoadError('interest','no fill')"), since(before));

        // An unknown placement reports no fill at once, without idle().
        HippoAdManager.loadRewardVideo("no_such_placement");
        assertEquals(Arrays.asList("onLoadError('interest','no fill')", "onLoadError('reward','no fill')"), since(before));
    }

    @Test
    public void ironSourceRewardedVideoGoingUnavailableFailsOnceWithoutTimeout() {
        HippoAdManager.loadRewardVideo("reward_ironsource");
        idle();
        HippoAdManager.showRewardVideoAds("reward_ironsource");
        idle();
        // While the video plays none is available: a load now waits for the next one.
        HippoAdManager.loadRewardVideo("reward_ironsource");
        // A pending timeoutRunnable on mainHandler shows the load is waiting for availability.
        assertTrue(IronSourceRewardedVideo.mainHandler.hasCallbacks(IronSourceRewardedVideo.timeoutRunnable));
        // Unavailability fails the load with code 110 and removes the pending timeout, so it
        // cannot fail a second time.
        new IronSourceRewardedVideoListener(new IronSourceEnginer().create("reward")).onRewardedVideoAvailabilityChanged(false);
        assertTrue(logged("hippo_sdk", "reward_ironsource source 0 (ironsource) failed: IronSource RewardedVideo load failed, code=110"));
        assertFalse(IronSourceRewardedVideo.mainHandler.hasCallbacks(IronSourceRewardedVideo.timeoutRunnable));
        // Closes the video still playing so that no dialog is left for later tests.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }

    @Test
    public void appLovinInterstitialIsReadyWithItsOwnUnshownAdOnly() {
        // Two separate instances: readiness belongs to each one, so the failed instance is not
        // ready while the loaded one is, and the loaded one stops being ready once shown.
        ApplovinInterstitial loaded = new ApplovinInterstitial("interest", "applovin");
        loaded.init(activity, "loaded_interstitial");
        loaded.onLoad("zone", 0);
        idle();
        ApplovinInterstitial failed = new ApplovinInterstitial("interest", "applovin");
        failed.init(activity, "failed_interstitial");
        setOnline(false);
        failed.onLoad("zone", 0);
        idle();
        assertFalse(failed.checkAdsIsReady());
        assertTrue(loaded.checkAdsIsReady());
        loaded.onAttachToScreen(activity);
        idle();
        assertFalse(loaded.checkAdsIsReady());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }

    @Test
    public void ironSourceForwardsItsLoadErrors() {
        setOnline(false);
        // Both loads run offline for 8 seconds; the assertions require a code 520 error logged for
        // each of the banner and interest types.
        HippoAdManager.loadBanner("banner_applovin");
        HippoAdManager.loadInterstitial("interest_ut");
        idleFor8s();
        assertTrue(logged("hippo_sdk", "adtype:banner, errorMessage:No internet connection, code=520"));
        assertTrue(logged("hippo_sdk", "adtype:interest, errorMessage:IronSourceInterstitialListener onInterstitialAdLoadFailed, code=520"));
    }

    @Test
    public void appLovinMapsItsErrorCodes() {
        ApplovinBannerListener listener = new ApplovinBannerListener(new ApplovinBanner("banner", "applovin"));
        // Codes and messages pair by index; 999 has no mapping and falls to "unknown".
        int[] codes = {204, -102, -1, -400, -201, 999};
        String[] messages = {"no fill", "network timeout or no network", "the screen cannot display ads", "internal error",
                "The cache resource failed and the device was out of space", "unknown"};
        for (int i = 0; i < codes.length; i++) {
            listener.failedToReceiveAd(codes[i]);
            assertTrue(messages[i], logged("hippo_sdk", "Applovin Banner load error:" + messages[i] + ", code=" + codes[i]));
        }
    }
}
