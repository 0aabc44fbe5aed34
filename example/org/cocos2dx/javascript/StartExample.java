package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The start. The host, the Cocos engine and the game's script, is not here, so this does its part
 * under Robolectric: it builds AppActivity with the phone-state permission granted, makes the
 * script's calls on HippoAdManager, taps and closes the stand-in ads as a player would, and
 * prints every JavaScript callback that the bridge evaluates.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private int mPrinted = 0;
    private Activity mActivity;

    @Test
    public void run() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        mActivity = Robolectric.buildActivity(AppActivity.class).setup().get();
        HippoAdManager.initHippoSDK();
        step("initHippoSDK()");

        for (String id : new String[]{"reward_ut", "reward_ironsource", "reward_applovin"}) {
            HippoAdManager.loadRewardVideo(id);
            step("loadRewardVideo('" + id + "')");
            HippoAdManager.showRewardVideoAds(id);
            step("showRewardVideoAds('" + id + "')");
            tapAndClose();
        }
        for (String id : new String[]{"interest_ut", "interest_ironsource", "interest_applovin"}) {
            HippoAdManager.loadInterstitial(id);
            step("loadInterstitial('" + id + "')");
            HippoAdManager.showInterstitialAds(id);
            step("showInterstitialAds('" + id + "')");
            tapAndClose();
        }
        for (String id : new String[]{"banner_applovin", "banner_ironsource", "float_video"}) {
            HippoAdManager.loadBanner(id);
            step("loadBanner('" + id + "')");
            HippoAdManager.showBannerAds(id, 0);
            step("showBannerAds('" + id + "')");
            View decor = mActivity.getWindow().getDecorView();
            View ad = "float_video".equals(id) ? GameTestBase.find(GameTestBase.find(decor, CardView.class), ImageView.class) : GameTestBase.findAd(decor);
            ad.performClick();
            step("tap the " + ("float_video".equals(id) ? "float video" : "banner"));
            HippoAdManager.hideBannerAds(id);
            step("hideBannerAds('" + id + "')");
        }

        HippoAdManager.sendAdjustEvent("abc123");
        HippoAdManager.sendCustomEvent("level_up", "{\"level\":\"3\"}");
        step("sendAdjustEvent('abc123'), sendCustomEvent('level_up', '{\"level\":\"3\"}')");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            System.out.println("  Adjust: " + item.msg);
        }
    }

    /** Taps the stand-in's full-screen ad, then closes it. */
    private void tapAndClose() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        GameTestBase.findAd(dialog.getWindow().getDecorView()).performClick();
        step("tap the ad");
        dialog.dismiss();
        step("close the ad");
    }

    /** Runs what the step posted and prints the JavaScript callbacks it gave. */
    private void step(String call) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("> " + call);
        List<ShadowLog.LogItem> scripts = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
        for (; mPrinted < scripts.size(); mPrinted++) {
            System.out.println("  JS: " + scripts.get(mPrinted).msg);
        }
    }
}
