/*
 * Chooses which status the activity's WebView page shows from the size of the given node list: an
 * empty list shows 'failed', then 'search' again later, while a non-empty list shows 'sending'.
 */
package app.playstore;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.swisswatchface.swf.store.watchface.MainMobileActivity;

import java.util.List;

public final class NodeCheckRunnable implements Runnable {
    public final List nodesWithoutApp;
    public final MainMobileActivity activity;

    public NodeCheckRunnable(List nodesWithoutApp, MainMobileActivity activity) {
        this.nodesWithoutApp = nodesWithoutApp;
        this.activity = activity;
    }

    @Override
    public final void run() {
        List nodesWithoutApp = this.nodesWithoutApp;
        MainMobileActivity activity = this.activity;

        WebView webView;
        if (nodesWithoutApp.size() == 0) {
            webView = activity.webView();
            webView.post(new StatusRunnable(activity, 2));
            (new Handler(Looper.getMainLooper())).postDelayed(new StatusRunnable(activity, 3), 6500L);
        } else {
            webView = activity.webView();
            webView.post(new StatusRunnable(activity, 4));
        }

    }
}
