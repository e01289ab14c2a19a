/*
 * Holds the paused state of the activity's findAllWearDevices suspending call. When resumed,
 * invokeSuspend stores the incoming result and calls findAllWearDevices again with this object,
 * which continues from the state recorded in label.
 */
package app.playstore;

import com.swisswatchface.swf.store.watchface.MainMobileActivity;

@kotlin.coroutines.jvm.internal.DebugMetadata(
        c = "com.swisswatchface.swf.store.watchface.MainMobileActivity",
        f = "MainMobileActivity.kt",
        l = {439, 441},
        m = "findAllWearDevices"
)
public final class FindAllWearDevicesContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public MainMobileActivity owner;
    public Object result;
    public int label;
    public final MainMobileActivity activity;

    // completion is the caller's continuation, resumed once the call finishes.
    public FindAllWearDevicesContinuation(MainMobileActivity activity, kotlin.coroutines.Continuation<? super FindAllWearDevicesContinuation> completion) {
        super((kotlin.coroutines.Continuation) completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call.
        this.label |= Integer.MIN_VALUE;
        return MainMobileActivity.findAllWearDevices(this.activity, this);
    }
}
