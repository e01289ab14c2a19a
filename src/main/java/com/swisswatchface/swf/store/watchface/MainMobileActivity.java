/*
 * Hosts a bundled HTML page in a WebView and exposes this activity to the page's script as
 * "Android", so a button on the page can start a send. Each resume starts two coroutines on the
 * lifecycle scope. One asks Play services for the nodes that advertise the watch app capability,
 * the other for every connected node. Each hands its answer to a lambda run on the main
 * dispatcher, and the nodes end up in capableNodes and wearDevices. checkNodesWithoutApp removes
 * the capable nodes from the connected ones by id and launches one store-listing send per
 * remaining watch through remoteActivityHelper.
 */
package com.swisswatchface.swf.store.watchface;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.wear.remote.interactions.RemoteActivityHelper;

import app.playstore.FindAllWearDevicesContinuation;
import app.playstore.FindAllWearDevicesLambda;
import app.playstore.FindWearDevicesWithAppContinuation;
import app.playstore.FindWearDevicesWithAppLambda;
import app.playstore.NodeCheckRunnable;
import app.playstore.PlayStoreLaunchCoroutine;
import app.playstore.StatusRunnable;
import app.playstore.WatchSendCoroutine;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.tasks.TasksKt;

/**
 * Shows the store page in a WebView, finds the paired watches, and opens the store listing on each
 * watch that lacks the app when the page's send button is pressed.
 */
public final class MainMobileActivity extends ComponentActivity {
    // The capability that the watch app declares, so the nodes that hold it have the app.
    public static final String CAPABILITY_WEAR_APP = "watch_face_app";
    /**
     * Every watch found connected. refreshUi only checks whether it is empty, and
     * checkNodesWithoutApp walks it in order.
     */
    public List<Node> wearDevices = new ArrayList<>();
    /**
     * Compared with wearDevices by id only, so a Node object from the other query still matches
     * the same watch.
     */
    public Set<Node> capableNodes = new HashSet<>();
    public RemoteActivityHelper remoteActivityHelper;
    private WebView webView;
    private NodeClient nodeClient;
    private CapabilityClient capabilityClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.webView = new WebView(this);
        // JavaScript is enabled and the interface added before loadUrl, so the object is visible
        // to the page's script from its first load under the name "Android".
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.addJavascriptInterface(this, "Android");
        this.setContentView(this.webView);
        this.webView.loadUrl("file:///android_asset/index.html");
        // The clients are created here because the Activity lifecycle runs onCreate before
        // onResume, and onResume's queries read them.
        this.nodeClient = Wearable.getNodeClient(this);
        this.capabilityClient = Wearable.getCapabilityClient(this);
        // The main executor keeps the whole send on the main looper.
        this.remoteActivityHelper = new RemoteActivityHelper(this, ContextCompat.getMainExecutor(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both queries run again on every resume, so a watch paired while the activity was away is
        // picked up on return. They are separate coroutines with no order between them, so either
        // field may be filled first.
        this.launch((scope, continuation) -> findWearDevicesWithApp(this, continuation));
        this.launch((scope, continuation) -> findAllWearDevices(this, continuation));
    }

    public final WebView webView() {
        return this.webView;
    }

    // Called by the page's send button.
    @JavascriptInterface
    public final void sendToWatch() {
        // JavaScript bridge calls arrive on a WebView thread, not the main thread, so the work is
        // handed to the lifecycle scope, which dispatches to the main thread.
        this.launch((scope, continuation) -> new PlayStoreLaunchCoroutine(this).run(continuation));
    }

    private void launch(Function2<CoroutineScope, Continuation<? super Unit>, Object> block) {
        // lifecycleScope cancels these coroutines when the activity is destroyed, and its
        // SupervisorJob keeps one failing child from cancelling its siblings.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, block);
    }

    // Step 0 shows 'search' while no watch is connected, step 1 'ready' once one is.
    public static void refreshUi(MainMobileActivity activity) {
        // Posted so the WebView is touched on its own thread whatever thread calls this. Example:
        // two connected watches give step 1, an empty list gives 0.
        activity.webView().post(new StatusRunnable(activity, activity.wearDevices.isEmpty() ? 0 : 1));
    }

    /**
     * Opens the store listing on every connected watch that does not hold the app's capability.
     */
    public final void checkNodesWithoutApp() {
        // Ids are gathered first because two Node objects for one watch, one from each query, need
        // not be equal as objects.
        Set<String> capableIds = new HashSet<>();
        for (Node node : this.capableNodes) {
            capableIds.add(node.getId());
        }
        List<Node> nodesWithoutApp = new ArrayList<>();
        // Example: wearDevices node1 and node2 with capableNodes node1 leave only node2.
        for (Node node : this.wearDevices) {
            if (!capableIds.contains(node.getId())) {
                nodesWithoutApp.add(node);
            }
        }
        // The list is posted even when empty, before any send is launched.
        this.webView().post(new NodeCheckRunnable(nodesWithoutApp, this));

        Intent intent = new Intent(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.parse("market://details?id=" + this.getPackageName()));
        for (Node node : nodesWithoutApp) {
            // Each watch gets its own coroutine, so sends to several watches do not wait on one
            // another.
            this.launch((scope, continuation) -> new WatchSendCoroutine(this, intent, node).send(continuation));
        }
    }

    /**
     * Awaits the nodes that hold the app's capability, then stores them on the main thread. Label 1
     * resumes after the look-up, label 2 after the store.
     */
    public static Object findWearDevicesWithApp(MainMobileActivity activity, Continuation<? super Unit> completion) {
        FindWearDevicesWithAppContinuation continuation;
        // A continuation of this method's own type with the top bit of label set marks a
        // resumption, so the bit is cleared and its saved state reused. Any other completion is a
        // fresh call and gets a new continuation.
        if (completion instanceof FindWearDevicesWithAppContinuation
                && (((FindWearDevicesWithAppContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            continuation = (FindWearDevicesWithAppContinuation) completion;
            continuation.label -= Integer.MIN_VALUE;
        } else {
            continuation = new FindWearDevicesWithAppContinuation(activity, (Continuation) completion);
        }
        Object result = continuation.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (continuation.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // The activity is saved on the continuation because the local does not survive a
                // suspension. Case 1 restores it.
                continuation.owner = activity;
                continuation.label = 1;
                // FILTER_ALL asks for every node with the capability, whether reachable now or
                // not.
                result = TasksKt.await(activity.capabilityClient.getCapability(CAPABILITY_WEAR_APP,
                        CapabilityClient.FILTER_ALL), continuation);
                // await returns the value directly when the task has already finished. Otherwise
                // the marker is returned and the method is re-entered at case 1 with the value in
                // result.
                if (result == suspended) {
                    return suspended;
                }
                break;
            case 1:
                activity = continuation.owner;
                // A failed look-up is rethrown here, ending the coroutine before any node is
                // stored.
                ResultKt.throwOnFailure(result);
                break;
            case 2:
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            default:
                // Any other label means the continuation was resumed without ever being started.
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // owner is cleared before the next suspension because case 2 no longer needs the activity,
        // so the continuation stops holding it.
        continuation.owner = null;
        continuation.label = 2;
        if (BuildersKt.withContext(Dispatchers.getMain(),
                new FindWearDevicesWithAppLambda(activity, (CapabilityInfo) result, null), continuation) == suspended) {
            return suspended;
        }
        return Unit.INSTANCE;
    }

    /**
     * Awaits the connected watches, then stores them on the main thread. Label 1 resumes after the
     * look-up, label 2 after the store.
     */
    public static Object findAllWearDevices(MainMobileActivity activity, Continuation<? super Unit> completion) {
        FindAllWearDevicesContinuation continuation;
        if (completion instanceof FindAllWearDevicesContinuation
                && (((FindAllWearDevicesContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            continuation = (FindAllWearDevicesContinuation) completion;
            continuation.label -= Integer.MIN_VALUE;
        } else {
            continuation = new FindAllWearDevicesContinuation(activity, (Continuation) completion);
        }
        Object result = continuation.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (continuation.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                continuation.owner = activity;
                continuation.label = 1;
                // Unlike the capability query, this asks for every node connected now, with or
                // without the app.
                result = TasksKt.await(activity.nodeClient.getConnectedNodes(), continuation);
                if (result == suspended) {
                    return suspended;
                }
                break;
            case 1:
                activity = continuation.owner;
                ResultKt.throwOnFailure(result);
                break;
            case 2:
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        continuation.owner = null;
        continuation.label = 2;
        // The cast is unchecked; the connected-nodes task yields a List<Node>.
        if (BuildersKt.withContext(Dispatchers.getMain(),
                new FindAllWearDevicesLambda(activity, (List<Node>) result, null), continuation) == suspended) {
            return suspended;
        }
        return Unit.INSTANCE;
    }

    /**
     * Shows the app's messages as long toasts.
     */
    public static final class MobileActivityNotifier {
        public static final MobileActivityNotifier instance = new MobileActivityNotifier();

        public final void show(Context context, String message) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
