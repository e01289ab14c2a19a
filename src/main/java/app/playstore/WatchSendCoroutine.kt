/*
 * Asks a paired node to start an activity from the given intent, suspending until the remote
 * request's future completes. Success posts status 6 to the main thread after 2.5 seconds. Any
 * failure other than cancellation posts status 7 after one second and shows an error message right
 * away.
 */
package app.playstore

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.android.gms.wearable.Node
import com.swisswatchface.swf.store.watchface.MainMobileActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.guava.await

internal class WatchSendCoroutine(
    private val activity: MainMobileActivity,
    private val intent: Intent,
    private val node: Node
) {

    suspend fun send() {

        try {
            activity.remoteActivityHelper
                .startRemoteActivity(intent, node.id).await()

            Handler(Looper.getMainLooper())
                .postDelayed(
                    StatusRunnable(activity, 6),
                    2500L
                )
        } catch (e: CancellationException) {
            // Cancelled sends are not reported
        } catch (e: Throwable) {
            // Cancellation is caught first, so only real failures reach this branch.
            Handler(Looper.getMainLooper())
                .postDelayed(
                    StatusRunnable(activity, 7),
                    1000L
                )

            MainMobileActivity.MobileActivityNotifier.instance.show(activity, "Sending the watch face has failed. " +
                    "Connect a watch and try again."
            )
        }
    }
}
