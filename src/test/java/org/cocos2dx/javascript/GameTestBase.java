/*
 * Shared Robolectric base: every test gets a started AppActivity and an SDK that has been
 * initialised, and reads results back from ShadowLog. JS callbacks come from messages logged under
 * the Cocos2dxJavascriptJavaBridge tag, and callbacks(), since() and lastCallback() all build on
 * js(). idle() drains the main looper, setOnline switches the active network using the info
 * captured at start, and find and findAd search view trees.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norvarix.debug.Console;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game as the program does: AppActivity with the phone-state permission granted, then
 * the game script's initHippoSDK. Static SDK state lives on across tests, so each test starts
 * online and leaves nothing posted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * Kept so tests can drive the lifecycle, as with pause and resume.
     */
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    /**
     * The network present at start, restored by setOnline(true).
     */
    private NetworkInfo mNetwork;

    @Before
    public void startGame() {
        // Logging on, so hippo_sdk messages exist for tests that look for them.
        Console.LOG_FLAG = true;
        // Granted before the activity starts so that init is not held up by a permission request;
        // AdsTest denies it to see the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // No Google Play services here: the advertising id can't be read.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Captured before any test can go offline.
        mNetwork = connectivity().getActiveNetworkInfo();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Explicit init, as the game script calls it.
        HippoAdManager.initHippoSDK();
        idle();
    }

    @After
    public void stopGame() {
        // Puts the network back and drains posted tasks so the next test starts online with
        // nothing pending.
        setOnline(true);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void setOnline(boolean online) {
        shadowOf(connectivity()).setActiveNetworkInfo(online ? mNetwork : null);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The JavaScript the bridge has evaluated, in order. */
    protected static List<String> js() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** The JS callback names with their arguments, e.g. "onClicked('reward_ut')". */
    protected static List<String> callbacks() {
        List<String> calls = new ArrayList<>();
        for (String script : js()) {
            // Keeps the text after the last ")." and drops the final character, so a script ending
            // in ").onClicked('reward_ut');" yields onClicked('reward_ut').
            calls.add(script.substring(script.lastIndexOf(").") + 2, script.length() - 1));
        }
        return calls;
    }

    /** The callbacks since the given count. */
    protected static List<String> since(int count) {
        List<String> calls = callbacks();
        // subList throws if count exceeds the current number of callbacks.
        return calls.subList(count, calls.size());
    }

    protected static String lastCallback() {
        List<String> calls = callbacks();
        // Throws if no callback has been logged yet.
        return calls.get(calls.size() - 1);
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Taps the latest stand-in full-screen ad and closes it. */
    protected static void tapAndClose() {
        // Uses the most recent dialog, so the full-screen ad must be showing as a Dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        findAd(dialog.getWindow().getDecorView()).performClick();
        dialog.dismiss();
        idle();
    }

    protected static View findAd(View root) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches case-insensitively on content descriptions containing "Ad";
        // the first match is returned, or null if none.
        root.findViewsWithText(views, "Ad", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return views.isEmpty() ? null : views.get(0);
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        // Depth-first in child order, with the root itself checked first; returns null if no view
        // matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
