package wearstub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.android.internal.os.IResultReceiver;

/**
 * Stand-in for the Wear OS companion app on the phone, which can't be had here: it receives the
 * remote-intent broadcast, records the page opened on a paired watch and answers RESULT_OK, or
 * RESULT_FAILED for a node that is not paired.
 */
public final class CompanionApp extends BroadcastReceiver {
    public static final String ACTION_REMOTE_INTENT = "com.google.android.wearable.intent.action.REMOTE_INTENT";
    private static final String EXTRA = "com.google.android.wearable.intent.extra.";
    private static final int RESULT_OK = 0;
    private static final int RESULT_FAILED = 1;

    public static void install(Context context) {
        context.registerReceiver(new CompanionApp(), new IntentFilter(ACTION_REMOTE_INTENT),
                Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PairedWatches.Watch watch = PairedWatches.find(intent.getStringExtra(EXTRA + "NODE_ID"));
        if (watch != null) {
            watch.opened.add(intent.getParcelableExtra(EXTRA + "INTENT", Intent.class).getData());
        }
        answer(intent.getParcelableExtra(EXTRA + "RESULT_RECEIVER", ResultReceiver.class),
                watch != null ? RESULT_OK : RESULT_FAILED);
    }

    // Robolectric runs onReceiveResult of the copy that the broadcast holds, which does nothing, so
    // the answer goes through the sender's binder.
    private static void answer(ResultReceiver receiver, int code) {
        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        IBinder binder = parcel.readStrongBinder();
        parcel.recycle();
        try {
            IResultReceiver.Stub.asInterface(binder).send(code, null);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
