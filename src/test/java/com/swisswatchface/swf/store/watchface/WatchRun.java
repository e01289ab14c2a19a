package com.swisswatchface.swf.store.watchface;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import wearstub.CompanionApp;
import wearstub.PairedWatches;

/**
 * Starts the app with the watches named in -Dwatches (comma-separated, "+app" where the watch app
 * is on the watch), presses the page's send button and prints what follows. A plain mvn test
 * leaves it out; the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchRun {

    @Test
    public void run() {
        String[] names = System.getProperty("watches", "").split(",");
        for (int i = 0; i < names.length; i++) {
            if (!names[i].isBlank()) {
                String name = names[i].trim().replace("+app", "");
                PairedWatches.pair("node" + (i + 1), name, names[i].endsWith("+app"));
            }
        }
        CompanionApp.install(RuntimeEnvironment.getApplication());
        MainMobileActivity activity = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        ShadowWebView page = shadowOf(activity.webView());
        System.out.println("page: " + page.getLastLoadedUrl());
        for (PairedWatches.Watch watch : PairedWatches.all()) {
            System.out.println("watch " + watch.id + " '" + watch.name + "'" + (watch.hasApp ? " has the app" : ""));
        }
        System.out.println("status after the watches are found: " + page.getLastEvaluatedJavascript());
        // An empty script marks the status as printed, so a status that comes again shows again.
        activity.webView().evaluateJavascript("", null);

        System.out.println("pressing send");
        ((MainMobileActivity) page.getJavascriptInterface("Android")).sendToWatch();
        long start = SystemClock.uptimeMillis();
        int toasts = 0;
        // Runs one task at a time, so each status and toast is printed in the order it came.
        while (SystemClock.uptimeMillis() - start < 20000 && (!looper.isIdle() || looper.getNextScheduledTaskTime().toMillis() > 0)) {
            looper.runOneTask();
            long at = SystemClock.uptimeMillis() - start;
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println(at + " ms toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (!page.getLastEvaluatedJavascript().isEmpty()) {
                System.out.println(at + " ms status: " + page.getLastEvaluatedJavascript());
                activity.webView().evaluateJavascript("", null);
            }
        }
        for (PairedWatches.Watch watch : PairedWatches.all()) {
            System.out.println("watch " + watch.id + " opened " + watch.opened);
        }
    }
}
