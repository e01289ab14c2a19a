/*
 * Runs one step of the watch-face status display in the activity's WebView, chosen by the step
 * code. Some steps call the page's watchFaceSentToWatch function with a status word. Others post a
 * further step to the WebView queue or schedule one on the main looper. Step 3 leads to 5
 * ('search'). Step 6 leads to 8 ('sent'), schedules 9 after 6500 ms, which leads to 11 ('ready'),
 * and shows a notice. Step 7 leads to 10 ('failed').
 */
package app.playstore;

import android.os.Handler;
import android.os.Looper;

import com.swisswatchface.swf.store.watchface.MainMobileActivity;

public final class StatusRunnable implements Runnable {
    public final int step;
    public final MainMobileActivity activity;

    public StatusRunnable(MainMobileActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.step) {
            // Script steps call evaluateJavascript directly, so they must run on the WebView's UI
            // thread; callers post them through the WebView or a main-looper Handler.
            case 0: {
                MainMobileActivity activity = this.activity;
                activity.webView().evaluateJavascript("watchFaceSentToWatch('search');", ScriptResultCallback.SEARCH_CALLBACK);
                break;
            }
            case 1: {
                MainMobileActivity activity = this.activity;
                activity.webView().evaluateJavascript("watchFaceSentToWatch('ready');", ScriptResultCallback.READY_CALLBACK);
                break;
            }
            case 2: {
                MainMobileActivity activity = this.activity;
                activity.webView().evaluateJavascript("watchFaceSentToWatch('failed');", ScriptResultCallback.FAILED_CALLBACK);
                break;
            }
            case 3: {
                MainMobileActivity activity = this.activity;
                // Defers step 5 to the WebView's queue instead of running its script here.
                activity.webView().post(new StatusRunnable(activity, 5));
                break;
            }
            case 4: {
                MainMobileActivity activity = this.activity;
                activity.webView().evaluateJavascript("watchFaceSentToWatch('sending');", ScriptResultCallback.SENDING_CALLBACK);
                break;
            }
            case 5: {
                MainMobileActivity activity = this.activity;
                activity.webView().evaluateJavascript("watchFaceSentToWatch('search');", ScriptResultCallback.SEARCH_DONE_CALLBACK);
                break;
            }
            case 6: {
                MainMobileActivity activity = this.activity;
                activity.webView().post(new StatusRunnable(activity, 8));
                // Return the page to the ready state after a delay.
                (new Handler(Looper.getMainLooper())).postDelayed(new StatusRunnable(activity, 9), 6500L);
                // The notice is shown directly during this step, not through the WebView queue.
                MainMobileActivity.MobileActivityNotifier.instance.show(activity, "Watch Face has been sent. Please check your Smartwatch.");
                break;
            }
            case 7: {
                MainMobileActivity activity = this.activity;
                activity.webView().post(new StatusRunnable(activity, 10));
                break;
            }
            // Steps 8, 10 and the default are where the chains started by steps 6, 7 and 9 end.
            case 8:
                this.activity.webView().evaluateJavascript("watchFaceSentToWatch('sent');", ScriptResultCallback.SENT_CALLBACK);
                break;
            case 9:
                MainMobileActivity activity = this.activity;
                activity.webView().post(new StatusRunnable(activity, 11));
                break;
            case 10:
                this.activity.webView().evaluateJavascript("watchFaceSentToWatch('failed');", ScriptResultCallback.FAILED_DONE_CALLBACK);
                break;
            // Step 11, and any code not listed, sets the page to 'ready'.
            default:
                this.activity.webView().evaluateJavascript("watchFaceSentToWatch('ready');", ScriptResultCallback.READY_DONE_CALLBACK);
        }

    }
}
