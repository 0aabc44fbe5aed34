/*
 * Robolectric tests of the floating video ad card: loading and showing it through HippoAdManager,
 * tapping through to a landing page that carries the advertising id, pixel sizing at the screen
 * density, style and rect setters that wait for the next show, and the advertising-id reader.
 * Every test runs on GameTestBase's started activity, where the Play services action is unbindable
 * until bindAdIdService lifts that, so the id can only be read after that call. show() builds the
 * view directly through HippoNativeEnginer and card() finds it in the window. Reflection reads
 * private state: the click listener's outer instance, its mGoogleAdId and the static sPlacementId
 * list.
 */
package com.norvarix.ads.platform.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.cocos2dx.javascript.GameTestBase;
import org.cocos2dx.javascript.HippoAdManager;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FloatVideoTest extends GameTestBase {

    /**
     * GameTestBase declares this action unbindable; bindAdIdService removes it from that set so a
     * bind reaches the fake binder.
     */
    private static final String AD_ID_ACTION = "com.google.android.gms.ads.identifier.service.START";
    /**
     * Unit id that show() passes to onLoad.
     */
    private static final String UNIT = "YOUR_FLOAT_VIDEO_UNIT_ID";

    @Test
    public void floatVideoLoadsShowsOpensPagesAndHidesFromTheGame() throws Exception {
        // The service is bound before loading so the id fetched in the background can arrive
        // before the tap below.
        bindAdIdService("gaid-42");
        HippoAdManager.loadBanner("float_video");
        idle();
        assertEquals("onAdLoad('float_video')", lastCallback());
        HippoAdManager.showBannerAds("float_video", 0);
        idle();
        CardView card = card();
        assertNotNull(card);
        // The raw resource must have a real id, or the expected URI below would end in 0.
        assertTrue(org.cocos2dx.javascript.R.raw.float_video != 0);
        assertEquals("android.resource://org.cocos2dx.javascript/raw/" + org.cocos2dx.javascript.R.raw.float_video,
                shadowOf(find(card, VideoView.class)).getVideoURIString());
        TextView mark = find(card, TextView.class);
        assertEquals("AD", mark.getText().toString());
        assertFalse("the video's surface hides the AD mark", find(card, VideoView.class).isZOrderedOnTop());

        ImageView tapArea = find(card, ImageView.class);
        // The tap listener is an inner class; its this$0 field is the outer object, which stores
        // mGoogleAdId once the background read finishes.
        Object realize = field(shadowOf(tapArea).getOnClickListener(), "this$0");
        // Polls every 10 ms for up to 5 seconds, because the id is read off the main thread and a
        // tap made before it arrives would build the landing URL without it.
        for (long end = System.currentTimeMillis() + 5000; field(realize, "mGoogleAdId") == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        tapArea.performClick();
        idle();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        // The id "gaid-42" answered by the fake binder comes back as the gaid query parameter.
        assertEquals("https://example.com/landing?gaid=gaid-42", landing.getDataString());
        assertEquals("onClicked('float_video')", lastCallback());
        // The AD mark opens the privacy policy, a different page from the one the video tap opens.
        mark.performClick();
        assertEquals("https://example.com/privacy-policy", shadowOf(activity).getNextStartedActivity().getDataString());

        // Hiding removes the card from the window and reports onClosed to the game.
        HippoAdManager.hideBannerAds("float_video");
        idle();
        assertNull(card());
        assertEquals("onClosed('float_video')", lastCallback());
    }

    @Test
    public void advertisingIdIsReadFromPlayServicesOffTheMainThread() throws Exception {
        bindAdIdService("gaid-42");
        // With the fake service bound and the call on a worker thread, the string written by the
        // binder comes back unchanged.
        assertEquals("gaid-42", offMainThread(() -> AdvertisingIdClient.getGoogleAdId(activity)));
    }

    @Test
    public void advertisingIdThrowsPromptlyWithoutServiceAndOnTheMainThread() throws Exception {
        // No bindAdIdService yet, so the bind fails; the IOException comes back wrapped in
        // ExecutionException, and the 5-second limit in offMainThread makes sure it fails
        // promptly.
        try {
            offMainThread(() -> AdvertisingIdClient.getGoogleAdId(activity));
            fail("no advertising id service, yet an id");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
        bindAdIdService("gaid-42");
        try {
            // The same call made on the test's main thread throws IllegalStateException even with
            // the service bound.
            AdvertisingIdClient.getGoogleAdId(activity);
            fail("read the advertising id on the main thread");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void cardSizeAndMarginsArePixelsAtTheScreenDensity() {
        show();
        CardView card = card();
        ViewGroup.MarginLayoutParams c = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
        ViewGroup.LayoutParams v = find(card, VideoView.class).getLayoutParams();
        ViewGroup.LayoutParams t = find(card, ImageView.class).getLayoutParams();
        // The list order is width, height, left margin, top margin.
        assertEquals(List.of(352, 200, 200, 880), List.of(c.width, c.height, c.leftMargin, c.topMargin));
        assertEquals(List.of(352, 200, 352, 200), List.of(v.width, v.height, t.width, t.height));
    }

    @Test
    public void styleAndRectSettersTakeEffectOnTheNextShow() {
        HippoNativeFloatVideoView view = show();
        // Per the second assertion below, these four arguments become top margin 10, left margin
        // 20, height 30 and width 40 at the default density of 1 px per dp.
        view.setFloatVideoViewRect(10, 20, 30, 40);
        view.setFloatVideoViewStyle(4, 3);
        // The card on screen keeps the defaults, 176x100 at (100, 440) with radius 20 and
        // elevation 5, so neither setter changes a card that is already shown.
        assertEquals(List.of(176, 100, 100, 440, 20f, 5f), geometry(card()));
        view.hideFloatVideoView();
        // Attaching again after the hide rebuilds the card from the stored values.
        view.onAttachToScreen(activity);
        assertEquals(List.of(40, 30, 20, 10, 4f, 3f), geometry(card()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void placementWithoutAdEntryKeepsTheCurrentVideo() throws Exception {
        show();
        VideoView video = find(card(), VideoView.class);
        String shown = shadowOf(video).getVideoURIString();
        assertNotNull(shown);
        // sPlacementId is static, so the list is swapped in place and restored in finally, or
        // every later test would see the fake unit.
        Field f = HippoNativeFloatVideoView.class.getDeclaredField("sPlacementId");
        f.setAccessible(true);
        List<String> ids = (List<String>) f.get(null);
        List<String> saved = new ArrayList<>(ids);
        try {
            ids.clear();
            ids.add("unit_without_ad_entry");
            // The completion callback is what moves on to another video; the MediaPlayer argument
            // is passed as null.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
        } finally {
            ids.clear();
            ids.addAll(saved);
        }
        // A unit with no ad entry leaves the video URI as it was.
        assertEquals(shown, shadowOf(video).getVideoURIString());
    }

    /** A float video of a placement Simpleton doesn't know, shown over the game. */
    private HippoNativeFloatVideoView show() {
        // Builds the view under the "native-float-video" key and runs init, onLoad and
        // onAttachToScreen in that order, without going through HippoAdManager.
        HippoNativeFloatVideoView view = (HippoNativeFloatVideoView) new HippoNativeEnginer().create("native-float-video");
        view.init(activity, "float_video_rule");
        view.onLoad(UNIT, 0);
        view.onAttachToScreen(activity);
        return view;
    }

    private CardView card() {
        // Searches the whole decor view and returns null once no card is attached.
        return find(activity.getWindow().getDecorView(), CardView.class);
    }

    private static List<Object> geometry(CardView card) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
        // Radius and elevation are floats, so callers compare them with values such as 20f and 5f.
        return List.of(p.width, p.height, p.leftMargin, p.topMargin, card.getRadius(), card.getCardElevation());
    }

    /** Play services' advertising-id service, answering transaction 1 with the id. */
    private static void bindAdIdService(final String id) {
        // Undoes GameTestBase's declareActionUnbindable for this action.
        shadowOf(ShadowInstrumentation.getInstrumentation()).getUnbindableActions().remove(AD_ID_ACTION);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Routes an intent for this action, addressed to the com.google.android.gms package, to
        // the binder below.
        app.setComponentNameAndServiceForBindServiceForIntent(
                new Intent(AD_ID_ACTION).setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"),
                new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // Only transaction code 1 is answered; any other code returns false.
                        if (code != 1) {
                            return false;
                        }
                        // Checks that the caller wrote this interface descriptor before it reads
                        // the reply.
                        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        // No-exception header first, then the id string, in the order the client
                        // reads them back.
                        reply.writeNoException();
                        reply.writeString(id);
                        return true;
                    }
                });
        // Makes bindService call onServiceConnected at once instead of posting it.
        app.setBindServiceCallsOnServiceConnectedDirectly(true);
    }

    private static <T> T offMainThread(Callable<T> call) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // get throws TimeoutException if the call takes more than 5 seconds, and shutdownNow
            // in finally interrupts a worker that is still running.
            return executor.submit(call).get(5, TimeUnit.SECONDS);
        } finally {
            executor.shutdownNow();
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only finds fields declared on that exact class, so the loop climbs the
        // superclasses and throws NoSuchFieldException when none declares the name.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
