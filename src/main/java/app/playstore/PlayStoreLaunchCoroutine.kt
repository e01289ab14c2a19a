/*
 * Waits until the activity's lifecycle is at least started, then launches checkNodesWithoutApp in
 * a child coroutine of that lifecycle-bound block.
 */
package app.playstore

import androidx.lifecycle.whenStarted
import com.swisswatchface.swf.store.watchface.MainMobileActivity
import kotlinx.coroutines.launch

internal class PlayStoreLaunchCoroutine(
    private val activity: MainMobileActivity
) {

    suspend fun run() {

        activity.lifecycle.whenStarted {
            launch {
                activity.checkNodesWithoutApp()
            }
        }
    }
}
