/*
 * Coroutine body that stores a captured list of wearable nodes as the activity's wearDevices and
 * then redraws the activity through refreshUi. It captures the activity and the list. create and
 * invoke each build a fresh copy bound to a new continuation, and invokeSuspend does all the work
 * in one step with no suspension point, returning Unit.
 */
package app.playstore;

import kotlinx.coroutines.CoroutineScope;

import com.swisswatchface.swf.store.watchface.MainMobileActivity;

import java.util.List;

import kotlin.jvm.functions.Function2;

@kotlin.coroutines.jvm.internal.DebugMetadata(
        c = "com.swisswatchface.swf.store.watchface.MainMobileActivity$findAllWearDevices$2",
        f = "MainMobileActivity.kt",
        l = {},
        m = "invokeSuspend"
)
public final class FindAllWearDevicesLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final MainMobileActivity activity;
    public final List<com.google.android.gms.wearable.Node> devices;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        kotlin.coroutines.Continuation delegate = (kotlin.coroutines.Continuation) continuation;
        // invoke builds a fresh instance bound to the given continuation rather than running this
        // one, as create does.
        FindAllWearDevicesLambda lambda = new FindAllWearDevicesLambda(this.activity, this.devices, delegate);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    public FindAllWearDevicesLambda(MainMobileActivity activity, List<com.google.android.gms.wearable.Node> devices, kotlin.coroutines.Continuation<? super FindAllWearDevicesLambda> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.activity = activity;
        this.devices = devices;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine resumed with a failure, before any activity state changes.
        kotlin.ResultKt.throwOnFailure(result);
        this.activity.wearDevices = this.devices;
        // Runs after wearDevices is set, so the redraw sees the new list.
        MainMobileActivity.refreshUi(this.activity);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation) new FindAllWearDevicesLambda(this.activity, this.devices, (kotlin.coroutines.Continuation) continuation);
    }
}
