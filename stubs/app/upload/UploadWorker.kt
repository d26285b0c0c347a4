// Stand-in for Firebase datatransport's Uploader (a runtime internal) under a shrunk name: only
// the members the app calls.
package app.upload

import android.content.Context
import app.sync.SyncGuard
import app.transport.UploadTarget

/**
 * Uploads the events stored for a target: [dispatcher] runs sections under the store's lock,
 * [scheduler] plans later attempts, [send] does one attempt.
 */
class UploadWorker(
    val context: Context,
    val dispatcher: Dispatcher,
    val store: EventStore,
    val scheduler: Scheduler,
    private val send: (UploadTarget?, Int) -> Unit
) {
    fun interface Dispatcher {
        /** @throws app.callbacks2.DispatchException when the lock cannot be had. */
        fun dispatch(section: SyncGuard.Section): Any?
    }

    interface EventStore {
        fun resetClientMetrics()
    }

    fun interface Scheduler {
        fun schedule(target: UploadTarget?, attempt: Int)
    }

    /** Sends the events of [target] now, as attempt number [attempt]. */
    fun upload(target: UploadTarget?, attempt: Int) = send(target, attempt)
}
