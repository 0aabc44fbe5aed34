/*
 * Tests the analytics and reporting paths: Adjust event tokens, custom and ad events reaching
 * Umeng and Firebase (seen through their log tags), the HTTP report post, the debug log switch,
 * and rules of AnalyticsLoader, AnalyticsManager and the two service classes. Events are handled
 * on a separate analytics thread, so tests call awaitAnalytics before reading logs, and line()
 * picks the first log message that contains every given part.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvarix.ads.network.ReportManager;
import com.norvarix.analytics.AnalyticsConfig;
import com.norvarix.analytics.AnalyticsLoader;
import com.norvarix.analytics.AnalyticsManager;
import com.norvarix.analytics.FireAnalyticsImpl;
import com.norvarix.analytics.UmengAnalticsImpl;
import com.norvarix.debug.Console;
import com.norvarix.thread.CoreThreadManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Adjust, analytics, reports and the debug log, and the analytics rules they rest on. */
public class AnalyticsTest extends GameTestBase {

    /**
     * Version prefix expected in front of event names and values in these assertions; the trailing
     * underscore joins it to the name.
     */
    private static final String V = "2220_2.2.2.0_";
    /**
     * Params are a JSON string; the level value is itself a string.
     */
    private static final String LEVEL_UP = "{\"level\":\"3\"}";

    @Test
    public void adjustEventRecordsToken() {
        HippoAdManager.sendAdjustEvent("abc123");
        assertTrue(logs("Adjust").toString(), logs("Adjust").contains("Event tracked: abc123"));
    }

    @Test
    public void customEventReachesUmengAndFirebase() throws Exception {
        HippoAdManager.sendCustomEvent("level_up", LEVEL_UP);
        // Text that is not JSON sends nothing to either service and is logged under hippo_sdk with
        // its text.
        HippoAdManager.sendCustomEvent("bad_event", "not json");
        awaitAnalytics();
        // Besides the caller's params, each event also carries total_mem, sdk_version and
        // game_scene, which defaults to hippo_default.
        String[] expected = {"level=3", "total_mem=", "sdk_version=2220_2.2.2.0", "game_scene=hippo_default"};
        assertNotNull(logs("FirebaseAnalytics").toString(), line("FirebaseAnalytics", prepend("logEvent level_up {", expected)));
        assertNotNull(logs("MobclickAgent").toString(), line("MobclickAgent", prepend("onEvent level_up {", expected)));
        assertNull(line("FirebaseAnalytics", "bad_event"));
        assertNull(line("MobclickAgent", "bad_event"));
        assertNotNull(line("hippo_sdk", "sendCustomEvent bad_event", "not json"));
    }

    @Test
    public void adShowClickAndSessionReachUmengAndFirebase() throws Exception {
        HippoAdManager.loadInterstitial("interest_applovin");
        idle();
        HippoAdManager.showInterstitialAds("interest_applovin");
        idle();
        tapAndClose();
        awaitAnalytics();
        String fire = logs("FirebaseAnalytics").toString();
        // Firebase receives ad events as select_content, told apart by item_id: ad_toshow, then
        // ad_showed_ and ad_click_ followed by the prefix and the placement.
        assertNotNull(fire, line("FirebaseAnalytics", "logEvent select_content {", "item_id=ad_toshow"));
        assertNotNull(fire, line("FirebaseAnalytics", "logEvent select_content {", "item_id=ad_showed_" + V + "interest_applovin"));
        assertNotNull(fire, line("FirebaseAnalytics", "logEvent select_content {", "item_id=ad_click_" + V + "interest_applovin"));
        // Umeng's parameter key is the prefix with the platform joined to the prefix with the ad
        // type, and its value is the prefixed placement.
        String key = V + "applovin_" + V + "interest=" + V + "interest_applovin";
        String umeng = logs("MobclickAgent").toString();
        assertNotNull(umeng, line("MobclickAgent", "onEvent " + V + "ad_showed {", key));
        assertNotNull(umeng, line("MobclickAgent", "onEvent " + V + "ad_click {", key));

        // Clearing the log leaves only the lifecycle calls, which AppActivity's onPause and
        // onResume forward to Umeng.
        ShadowLog.clear();
        controller.pause();
        controller.resume();
        assertEquals(Arrays.asList("onPause AppActivity", "onResume AppActivity"), logs("MobclickAgent"));
    }

    @Test
    public void customEventIsPostedOnceToReportUrl() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port; the handler records the method and the body of
        // each request.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            posts.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            ReportManager.init("http://127.0.0.1:" + server.getAddress().getPort() + "/report", "YOUR_APP_ID", "YOUR_APP_KEY");
            HippoAdManager.sendCustomEvent("level_up", LEVEL_UP);
            // Waits up to 20 seconds, since the post is sent in the background.
            String post = posts.poll(20, TimeUnit.SECONDS);
            assertNotNull("no report arrived", post);
            assertTrue(post, post.startsWith("POST {"));
            // substring(5) removes the leading "POST ".
            JSONObject body = new JSONObject(post.substring(5));
            assertEquals("level_up", body.getString("event"));
            // The top-level level is a number while the copy inside params stays a string.
            assertEquals(3, body.getInt("level"));
            assertEquals("3", body.getJSONObject("params").getString("level"));
            assertTrue(body.getJSONObject("params").has("total_mem"));
            assertEquals("YOUR_APP_ID", body.getString("app_id"));
            assertEquals("YOUR_APP_KEY", body.getString("app_key"));
            // Empty because GameTestBase makes the advertising-id service unbindable.
            assertEquals("", body.getString("google_ad_id"));
            awaitAnalytics();
            // Once the analytics queue has drained, no second post has arrived, so the event was
            // posted once.
            assertTrue(posts.toString(), posts.isEmpty());
        } finally {
            // ReportManager's settings are static, so the default URL is put back for later tests.
            ReportManager.init("http://localhost:8765/report", "YOUR_APP_ID", "YOUR_APP_KEY");
            server.stop(0);
        }
    }

    @Test
    public void consoleIsSilentUntilOpenDebugLog() {
        // LOG_FLAG is static; it is saved here and restored in finally.
        boolean flag = Console.LOG_FLAG;
        Console.LOG_FLAG = false;
        try {
            String umengInit = "UmengAnalticsImpl init: appkey=YOUR_UMENG_APP_KEY";
            ShadowLog.clear();
            HippoAdManager.initHippoSDK();
            idle();
            assertTrue(logs("hippo_sdk").contains("SimpletonActivity SDKInitSucess"));
            // With the flag off, success is still logged but the Umeng init line is not;
            // openDebugLog turns it on for the second init.
            assertFalse(logs("hippo_sdk").contains(umengInit));
            HippoAdManager.openDebugLog();
            HippoAdManager.initHippoSDK();
            idle();
            assertTrue(logs("hippo_sdk").contains(umengInit));
        } finally {
            Console.LOG_FLAG = flag;
        }
    }

    @Test
    public void analyticsLoaderSkipsDisabledConfig() {
        // A disabled entry sits between two Umeng entries; both Umeng keys still reach init, so
        // the loader carries on past a disabled entry.
        AnalyticsLoader.init(Arrays.asList(
                new AnalyticsConfig("Umeng", true, "KEY_BEFORE_DISABLED", ""),
                new AnalyticsConfig("Fire", false, "", ""),
                new AnalyticsConfig("Umeng", true, "KEY_AFTER_DISABLED", "")), activity.getApplication(), activity);
        assertNotNull(line("UMConfigure", "init appkey=KEY_BEFORE_DISABLED"));
        assertNotNull(line("UMConfigure", "init appkey=KEY_AFTER_DISABLED"));
    }

    @Test
    public void levelFilterDropsLevelZeroAndPrefixesVersion() throws Exception {
        // Level 0 is dropped, while DEBUG_EVENT goes to Firebase as select_content with each of
        // name, key and value carrying the prefix.
        AnalyticsManager.sendCustomEvent(0, "level0_event", "k", "v");
        AnalyticsManager.sendCustomEvent(AnalyticsManager.DEBUG_EVENT, "level1_event", "k", "v");
        awaitAnalytics();
        assertNull(line("FirebaseAnalytics", "level0_event"));
        assertTrue(logs("FirebaseAnalytics").toString(), logs("FirebaseAnalytics").contains("logEvent select_content {content_type="
                + V + "level1_event, item_id=" + V + "k, item_name=" + V + "v}"));
    }

    @Test
    public void fireBundleOverridesCallerVersionAndScene() {
        Map<String, String> map = new HashMap<>();
        map.put("sdk_version", "caller");
        map.put("game_scene", "caller");
        String scene = ReportManager.HIPPO_ADSCENE;
        // HIPPO_ADSCENE is static and restored in finally.
        ReportManager.HIPPO_ADSCENE = "boss_room";
        try {
            new FireAnalyticsImpl().sendCustomEvent("scene_event", map);
        } finally {
            ReportManager.HIPPO_ADSCENE = scene;
        }
        // The caller's sdk_version and game_scene are replaced by the SDK version and the current
        // scene.
        assertTrue(logs("FirebaseAnalytics").toString(), logs("FirebaseAnalytics").contains(
                "logEvent scene_event {game_scene=boss_room, sdk_version=2220_2.2.2.0}"));
    }

    @Test
    public void umengEmptyKeySkipsInitAndLogsError() {
        ShadowLog.clear();
        // An empty app key skips UMConfigure entirely and logs an error under hippo_sdk.
        new UmengAnalticsImpl().init(activity.getApplication(), activity, "", "");
        assertTrue(logs("UMConfigure").toString(), logs("UMConfigure").isEmpty());
        assertTrue(logs("hippo_sdk").contains("UmengAnalticsImpl init error: appkey is empty"));
    }

    /** Waits until the analytics thread has run every task queued so far. */
    private static void awaitAnalytics() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch only counts down when the analytics thread reaches this task; the assertion
        // fails after 20 seconds otherwise.
        CoreThreadManager.addToAnalyticsTask(done::countDown);
        assertTrue("analytics thread busy", done.await(20, TimeUnit.SECONDS));
    }

    /** The first line of the tag that contains every part, or null. */
    private static String line(String tag, String... parts) {
        for (String message : logs(tag)) {
            boolean all = true;
            for (String part : parts) {
                // The order of the parts within the message does not matter.
                all &= message.contains(part);
            }
            if (all) {
                return message;
            }
        }
        return null;
    }

    private static String[] prepend(String first, String[] rest) {
        // Returns a new array with first at index 0 and rest after it.
        String[] parts = new String[rest.length + 1];
        parts[0] = first;
        System.arraycopy(rest, 0, parts, 1, rest.length);
        return parts;
    }
}
