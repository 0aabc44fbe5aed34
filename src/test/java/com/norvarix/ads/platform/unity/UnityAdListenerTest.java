/*
 * Tests Unity Ads' shared listener as driven through HippoAdManager. A SKIPPED finish on a
 * rewarded video closes it without a reward, while dismissing the dialog opened by the show
 * rewards and then closes. An error that names no placement moves every Unity placement that is
 * still loading on to its next source.
 */
package com.norvarix.ads.platform.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.ads.UnityAds;

import org.cocos2dx.javascript.GameTestBase;
import org.cocos2dx.javascript.HippoAdManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Unity Ads' shared listener: finish states and an error that names no placement. */
public class UnityAdListenerTest extends GameTestBase {

    @Test
    public void onlyACompletedRewardedVideoRewards() {
        HippoAdManager.loadRewardVideo("reward_ut");
        idle();
        HippoAdManager.showRewardVideoAds("reward_ut");
        idle();
        // Taking the count here means since() returns only the callbacks this test causes.
        int before = callbacks().size();
        UnityAdListener.getInstance(null).onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        // A skipped video gives onClosed and no onReward.
        assertEquals(Arrays.asList("onClosed('reward_ut')"), since(before));

        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // The first onClosed comes from the skip; dismissing the dialog adds onReward and then a
        // second onClosed.
        assertEquals(Arrays.asList("onClosed('reward_ut')", "onReward('reward_ut')", "onClosed('reward_ut')"), since(before));
    }

    @Test
    public void anErrorMovesEveryLoadingUnityAdToItsNextSource() {
        // Offline, both loads stay pending on their Unity source.
        setOnline(false);
        HippoAdManager.loadInterstitial("interest_ut");
        HippoAdManager.loadRewardVideo("reward_ut");
        idle();
        // Back online before the error, so the next source of each placement can load.
        setOnline(true);
        int before = callbacks().size();
        UnityAdListener.getInstance(null).onUnityAdsError(UnityAds.UnityAdsError.INITIALIZE_FAILED, "broken");
        idle();
        for (String id : new String[]{"interest_ut", "reward_ut"}) {
            boolean logged = false;
            for (String message : logs("hippo_sdk")) {
                // Source 0 is the Unity source; each placement logs the error's name and message
                // against it.
                logged |= message.contains(id + " source 0 (UT) failed: INITIALIZE_FAILED, broken");
            }
            assertTrue(id, logged);
            assertTrue(id, since(before).contains("onAdLoad('" + id + "')"));
        }
    }
}
