/*
 * Drives MainMobileActivity under Robolectric against the watches listed in PairedWatches. Each
 * test pairs watches before start so onResume's queries see them. Each check reads the status word
 * from the last script the WebView evaluated. The send tests step the main looper's clock to pin
 * the moment each status and toast appears.
 */
package com.swisswatchface.swf.store.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wearstub.CompanionApp;
import wearstub.PairedWatches;

@RunWith(RobolectricTestRunner.class)
public class MainMobileActivityTest {
    private static final String PACKAGE = "com.swisswatchface.swf.store.watchface";

    @Before
    public void setUp() {
        // The paired list is static, so it is cleared before each test to keep one test's watches
        // out of the next.
        PairedWatches.clear();
        // Registering on the application lets the remote intents a send broadcasts get an answer.
        CompanionApp.install(RuntimeEnvironment.getApplication());
    }

    private static MainMobileActivity start() {
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        // Idling runs the coroutines that onResume launched, so both fields and the first status
        // are set on return.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // Presses the page's send button, which calls the JavaScript interface.
    private static void send(MainMobileActivity activity) {
        ((MainMobileActivity) shadowOf(activity.webView()).getJavascriptInterface("Android")).sendToWatch();
        // Idling runs the launched send until it next waits on the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String status(MainMobileActivity activity) {
        // Keeps the last single-quoted word, so a script such as show('sent') gives sent.
        return shadowOf(activity.webView()).getLastEvaluatedJavascript().replaceAll(".*'(\\w+)'.*", "$1");
    }

    private static void after(long millis) {
        // Advances the paused main looper's clock, running every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startLoadsThePageAndFindsTheWatches() throws Exception {
        PairedWatches.pair("node1", "Watch One", true);
        PairedWatches.pair("node2", "Watch Two", false);
        MainMobileActivity activity = start();

        assertEquals(PACKAGE, activity.getPackageName());
        assertEquals("file:///android_asset/index.html", shadowOf(activity.webView()).getLastLoadedUrl());
        try (InputStream page = activity.getAssets().open("index.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Android.sendToWatch()"));
        }
        // Two paired watches, one with the app, give two connected nodes and one capable node.
        assertEquals(2, activity.wearDevices.size());
        assertEquals(1, activity.capableNodes.size());
        assertEquals("node1", activity.capableNodes.iterator().next().getId());
        assertEquals("ready", status(activity));
    }

    @Test
    public void startWithNoWatchSearches() {
        assertEquals("search", status(start()));
    }

    @Test
    public void sendOpensTheListingOnTheWatchWithoutTheApp() {
        PairedWatches.Watch withApp = PairedWatches.pair("node1", "Watch One", true);
        PairedWatches.Watch withoutApp = PairedWatches.pair("node2", "Watch Two", false);
        MainMobileActivity activity = start();

        send(activity);
        assertEquals(List.of(Uri.parse("market://details?id=" + PACKAGE)), withoutApp.opened);
        assertEquals(List.of(), withApp.opened);
        assertEquals("sending", status(activity));
        // The status turns to sent exactly 2500 ms after the send: at 2499 ms it still shows
        // sending.
        after(2499);
        assertEquals("sending", status(activity));
        after(1);
        assertEquals("sent", status(activity));
        assertEquals("Watch Face has been sent. Please check your Smartwatch.", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // sent holds for 6500 ms, then returns to ready, since both watches are still connected.
        after(6499);
        assertEquals("sent", status(activity));
        after(1);
        assertEquals("ready", status(activity));
    }

    @Test
    public void sendWithNothingToSendFails() {
        PairedWatches.Watch watch = PairedWatches.pair("node1", "Watch One", true);
        MainMobileActivity activity = start();

        send(activity);
        // Every watch already has the app, so nothing is opened, the status goes straight to
        // failed and no toast shows.
        assertEquals("failed", status(activity));
        after(6499);
        assertEquals("failed", status(activity));
        after(1);
        // failed also holds 6500 ms, then shows search.
        assertEquals("search", status(activity));
        assertEquals(List.of(), watch.opened);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void sendRefusedForAWatchNoLongerPaired() {
        PairedWatches.pair("node2", "Watch Two", false);
        MainMobileActivity activity = start();
        // Unpairing after start leaves the watch in wearDevices, so the send targets a node that
        // is no longer paired.
        PairedWatches.unpair("node2");

        send(activity);
        assertEquals("sending", status(activity));
        // The failure toast shows at once, while the status stays sending for another 1000 ms.
        assertEquals("Sending the watch face has failed. Connect a watch and try again.", ShadowToast.getTextOfLatestToast());
        after(999);
        assertEquals("sending", status(activity));
        after(1);
        assertEquals("failed", status(activity));
    }
}
