/*
 * Bridges a Cocos2d-x JavaScript game to the Simpleton ad SDK and to analytics. The game calls the
 * static methods here to load, check, show and hide rewarded video, banner and interstitial ads.
 * SDK callbacks are turned into JavaScript source strings and run through
 * Cocos2dxJavascriptJavaBridge. Every method shares the static activity stored by setContext, so
 * setContext has to run before any load, show or hide call. SDK work is posted to the UI thread,
 * while calls back into JavaScript go to the GL thread. Custom events are forwarded to
 * AnalyticsManager and Adjust.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.norvarix.ads.HippoSDKInitListener;
import com.norvarix.ads.simple.Simpleton;
import com.norvarix.ads.simple.SimpletonListener;
import com.norvarix.analytics.AnalyticsManager;
import com.norvarix.analytics.UmengAnalticsImpl;
import com.norvarix.debug.Console;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HippoAdManager {

    /**
     * Checked and set by initHippoSDK to choose between its two branches.
     */
    private static boolean isInitSuccess = false;
    /**
     * Activity used by every method for thread hops and as the SDK context; only setContext
     * assigns it.
     */
    private static Cocos2dxActivity sMainActivity;
    /**
     * Request code handed to requestPermissions so the activity's permission result can be matched
     * to this request.
     */
    public static final int READ_PHONE_STATE = 10010;//申请权限requestCode

    /**
     * Stores the activity, then calls initHippoSDK only if READ_PHONE_STATE is already granted or
     * not needed; when a permission prompt is shown instead, init is not started from here.
     */
    public static void setContext(Cocos2dxActivity mainActivity){
        sMainActivity = mainActivity;
        Log.d("hippo_sdk", "setContext success");
        if (requestReadPhoneState(sMainActivity)) {
            initHippoSDK();
        }
    }

    /**
     * Reports failure to JavaScript as onInit(false) when no activity is stored; otherwise it
     * installs the ad listener and calls Simpleton.init on the UI thread, and the init success or
     * failure callbacks forward to registerSdkInitCallBack.
     */
    public static void initHippoSDK() {
        if (!isInitSuccess) {
            isInitSuccess = true;
        } else {
            if (sMainActivity == null) {
                Log.e("hippo_sdk","HippoAdManager sMainActivity is null!");
                registerSdkInitCallBack(false);
                return;
            }
            // 切换到UI主线程
            sMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initSDKListener();
                    Simpleton.init(sMainActivity, "YOUR_APP_ID","YOUR_APP_KEY", new HippoSDKInitListener() {
                        @Override
                        public void onInitSuccess() {
                            Log.d("hippo_sdk","SimpletonActivity SDKInitSucess");
                            registerSdkInitCallBack(true);
                        }

                        @Override
                        public void onInitFailed(String s) {
                            Log.d("hippo_sdk","SimpletonActivity SDKInitError"+" message:"+s);
                            registerSdkInitCallBack(false);
                        }
                    });
                }
            });
        }

    }

    private static void initSDKListener() {
        // Each callback logs; all but onAdShown also build a call on HippoAdSDKProxy, taken from
        // window or loaded with require, and run it on the GL thread.
        Simpleton.setSimpletonListener(new SimpletonListener() {
            /** 广告加载成功 */
            @Override
            public void onAdLoadSucceed(String adType, String hippoPlacementId) {
                Log.d("hippo_sdk","SimpletonActivity|onAdLoadSucceed|adType = [" + adType + "], hippoPlacementId = [" + hippoPlacementId + "]");

                switch (adType) {
                    case "reward":
                        break;
                    case "interest":
                        break;
                    case "banner":
                        break;

                }
                // The placement id is inserted inside single quotes as a JavaScript string
                // literal; for a placement "p1" the script ends in .onAdLoad('p1');
                final String funcStr = String.format("(window.HippoAdSDKProxy || (window.HippoAdSDKProxy || require('HippoAdSDKProxy'))).onAdLoad('%s');", hippoPlacementId);

                // evalString is posted to the GL thread because the Cocos2d-x script engine runs
                // there rather than on the thread the SDK calls back on.
                sMainActivity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                    }
                });
            }

            /** 广告展示 */
            @Override
            public void onAdShown(String adType, String hippoPlacementId) {
                Log.d("hippo_sdk","SimpletonActivity onAdShown adType = [" + adType + "], hippoPlacementId = [" + hippoPlacementId + "]");
            }

            /** 广告点击 */
            @Override
            public void onAdClicked(String adType, String hippoPlacementId) {
                Log.d("hippo_sdk","SimpletonActivity onAdClicked adType = [" + adType + "], hippoPlacementId = [" + hippoPlacementId + "]");
                // Tells JavaScript which placement was clicked, using the same quoted-literal
                // pattern as onAdLoad.
                final String s = "(window.HippoAdSDKProxy || require('HippoAdSDKProxy')).onClicked(\'"+ hippoPlacementId +"\');";


                sMainActivity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(s);
                    }
                });
            }

            /** 激励视频广告 奖励达成，可发放奖励 */
            @Override
            public void onVideoCompleteRewarded(String hippoPlacementId) {
                Log.d("hippo_sdk","SimpletonActivity onVideoCompleteRewarded hippoPlacementId = [" + hippoPlacementId + "]");
                // onReward is the signal on the JavaScript side that the reward for this placement
                // may be granted.
                final String s = "(window.HippoAdSDKProxy || require('HippoAdSDKProxy')).onReward(\'"+ hippoPlacementId +"\');";

                sMainActivity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(s);
                    }
                });
            }

            /** 广告加载失败 */
            @Override
            public void onAdLoadError(String adtype, String errorMessage) {
                Log.d("hippo_sdk","SimpletonActivity onAdLoadError adtype:"+adtype+", errorMessage:"+errorMessage);
                // JavaScript receives the ad type and the fixed text "no fill"; the SDK's
                // errorMessage only reaches the log.
                final String funcStr = String.format("(window.HippoAdSDKProxy || require('HippoAdSDKProxy')).onLoadError('%s','%s');", adtype, "no fill");
                Log.d("hippo_sdk", "funcStr:" + funcStr);
                sMainActivity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                    }
                });
            }

            /** 广告关闭 */
            @Override
            public void onAdClosed(String adtype, String hippoPlacementId) {
                Log.d("hippo_sdk","SimpletonActivity onAdClosed adtype:"+adtype+", hippoPlacementId:"+hippoPlacementId);
                // onClosed lets the game resume after a full-screen ad or reload the placement.
                final String s = "(window.HippoAdSDKProxy || require('HippoAdSDKProxy')).onClosed(\'"+ hippoPlacementId +"\');";

                sMainActivity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(s);
                    }
                });
            }
        });
    }

    /**
     * Forwards the activity's resume to Umeng session tracking.
     */
    public static void onAppResume(Context context) {
        UmengAnalticsImpl.onUmengResume(context);
    }

    /**
     * Forwards the activity's pause to Umeng session tracking.
     */
    public static void onAppPause(Context context) {
        UmengAnalticsImpl.onUmengPause(context);
    }

    public static void openDebugLog() {
        // Sets the library's global Console.LOG_FLAG; nothing in this class turns it back off.
        Console.LOG_FLAG = true;
    }


    /**
     * Sends the init outcome to JavaScript. %s formats the boolean as the bare literal true or
     * false, so onInit gets a boolean rather than a string. If no activity is stored, nothing is
     * sent.
     */
    private static void registerSdkInitCallBack(boolean isSuccess) {
        Log.d("hippo_sdk", "Hippo SDK 1初始化成功:" + isSuccess);
        if (sMainActivity == null) {
            return;
        }
        final String funcStr = String.format("(window.HippoAdSDKProxy || require('HippoAdSDKProxy')).onInit(%s);", isSuccess);
        sMainActivity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(funcStr);
            }
        });
    }


    /**
     * Asks Simpleton directly; the show methods use this as their guard.
     */
    public static boolean isLoaded(String hippoAdId) {
        Log.d("hippo_sdk","isLoaded hippoAdId:"+hippoAdId+", isLoaded:"+Simpleton.isLoaded(hippoAdId));
        return Simpleton.isLoaded(hippoAdId);
    }

    /**
     * 加载视频激励
     */
    public static void loadRewardVideo(final String hippoAdId) {
        // Load requests are posted to the UI thread. The result arrives later through
        // onAdLoadSucceed or onAdLoadError, not through a return value.
        Log.d("hippo_sdk","loadRewardVideo hippoAdId:"+hippoAdId);
        sMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Simpleton.initRewardedVideoAd(hippoAdId);
            }
        });
    }

    /**
     * 展示视频激励
     */
    public static void showRewardVideoAds(final String hippoAdId) {
        Log.d("hippo_sdk","showRewardVideoAds hippoAdId:"+hippoAdId + ", isLoaded:"+isLoaded(hippoAdId));
        // If the ad is not loaded, nothing is shown and no callback reaches JavaScript, so the
        // caller gets no signal.
        if (isLoaded(hippoAdId)) {
            sMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Simpleton.showVideoAd(hippoAdId);
                }
            });
        }
    }

    public static void loadBanner(final String hippoAdId) {
        Log.d("hippo_sdk","loadBanner hippoAdId:"+hippoAdId);
        sMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Simpleton.initBannerAd(hippoAdId);
            }
        });
    }

    /**
     * 展示banner
     */
    public static void showBannerAds(final String hippoAdId, int position) {
        Log.d("hippo_sdk","showBannerAds hippoAdId:"+hippoAdId + ", isLoaded:"+isLoaded(hippoAdId));

        if (isLoaded(hippoAdId)) {
            sMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Simpleton.showBannerAd(hippoAdId);
                }
            });
        }
    }

    /**
     * 隐藏banner
     */
    public static void hideBannerAds(final String hippoAdId) {
        // Hiding is posted without a loaded check, unlike showing.
        sMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Simpleton.hideBannerAd(hippoAdId);
            }
        });
    }

    public static void loadInterstitial(final String hippoAdId) {
        Log.d("hippo_sdk","loadInterstitial hippoAdId:"+hippoAdId);
        sMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Simpleton.initInterstitialAd(hippoAdId);
            }
        });
    }

    /**
     * 展示插屏广告
     */
    public static void showInterstitialAds(final String hippoAdId) {
        Log.d("hippo_sdk","showInterstitialAds hippoAdId:"+hippoAdId);
        // Same guard as the other show methods: an unloaded interstitial is silently skipped.
        if (isLoaded(hippoAdId)) {
            sMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Simpleton.showInterstitialAd(hippoAdId);
                }
            });

        }
    }

    public static void loadFullScreenVideo(String hippoAdId) {
    }

    public static void showFullScreenVideo(final String hippoAdId) {
    }

    public static void sendCustomEvent(String eventId, String eventValues) {
        // Turns eventValues, a JSON object, into a string map with each value read by getString.
        // Any JSONException, including input that is not a JSON object, logs the problem and drops
        // the event without sending anything.
        Map<String, String> values = new HashMap<>();
        try {
            JSONObject json = new JSONObject(eventValues);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            Log.e("hippo_sdk", "sendCustomEvent " + eventId + ": eventValues is not a JSON object: " + eventValues);
            return;
        }
        AnalyticsManager.sendCustomEvent(AnalyticsManager.COMMON_EVENT, eventId, values);
    }

    public static void sendAdjustEvent(String eventId) {
        // The event id is passed to Adjust unchanged as the event token.
        AdjustEvent event = new AdjustEvent(eventId);
        Adjust.trackEvent(event);
    }



    //申请权限，动态申请
    private static boolean requestReadPhoneState(Activity context) {
        //Build.VERSION.SDK_INT 比对版本号
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Activity.checkSelfPermission and requestPermissions exist only from API 23, hence
            // the version gate above.
            int hasCallPhonePermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                //若未授权，弹出授权申请
                context.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE);
                // Returns false after prompting; the user's answer arrives later, asynchronously,
                // in the activity's onRequestPermissionsResult with this request code.
                return false;
            } else {
                return true;
            }
        } else {
            // Below Android M, permissions are granted at install, so no runtime prompt is needed.
            return true;
        }
    }


}
