/*
 * Coroutine body that takes the nodes from a captured capability lookup result, stores them as the
 * activity's capableNodes, logs them and redraws the activity through refreshUi. create and invoke
 * each build a fresh copy bound to a new continuation, and invokeSuspend does the work in one step
 * with no suspension point.
 */
package app.playstore;

import kotlinx.coroutines.CoroutineScope;

import android.util.Log;

import com.swisswatchface.swf.store.watchface.MainMobileActivity;

import kotlin.jvm.functions.Function2;

@kotlin.coroutines.jvm.internal.DebugMetadata(
        c = "com.swisswatchface.swf.store.watchface.MainMobileActivity$findWearDevicesWithApp$2",
        f = "MainMobileActivity.kt",
        l = {},
        m = "invokeSuspend"
)
public final class FindWearDevicesWithAppLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final MainMobileActivity activity;
    public final com.google.android.gms.wearable.CapabilityInfo capability;

    public FindWearDevicesWithAppLambda(MainMobileActivity activity, com.google.android.gms.wearable.CapabilityInfo capability, kotlin.coroutines.Continuation<? super FindWearDevicesWithAppLambda> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.activity = activity;
        this.capability = capability;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        kotlin.coroutines.Continuation delegate = (kotlin.coroutines.Continuation) continuation;
        // Equivalent to create followed by invokeSuspend with Unit; the value returned is the
        // body's Unit.
        return ((FindWearDevicesWithAppLambda) (kotlin.coroutines.Continuation) this.create(kotlin.Unit.INSTANCE, delegate)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine resumed with a failure, so nothing is logged or stored in that
        // case.
        kotlin.ResultKt.throwOnFailure(result);
        Log.d("MainMobileActivity", "Capability request succeeded.");
        // Replaces capableNodes with the nodes the capability reports; the next log line prints
        // the new value.
        this.activity.capableNodes = this.capability.getNodes();
        Log.d("MainMobileActivity", "Capable Nodes: " + this.activity.capableNodes);
        // Called last, so the UI is redrawn with the updated capableNodes.
        MainMobileActivity.refreshUi(this.activity);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation) new FindWearDevicesWithAppLambda(this.activity, this.capability, (kotlin.coroutines.Continuation) continuation);
    }
}
