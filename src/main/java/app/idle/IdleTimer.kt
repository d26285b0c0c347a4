/*
 * Drives one shared timeout task through a Handler. onStart cancels any queued run and posts the
 * task to run at once, and onStop cancels it. onEvent stores the view that HideWarningAction later
 * reads, then delays the task by the given seconds.
 */
package app.idle

import android.os.Handler
import app.callback.FinishListener
import app.callback.ProgressListener
import app.coroutine.CoroutineManager
import app.session.SessionTimerRegistry as AppStateProvider

class IdleTimer(appStateProvider: AppStateProvider) : ProgressListener {

    private val handler = Handler()
    internal var warningView: FinishListener? = null
    internal val appState: CoroutineManager = appStateProvider
    internal val timeoutTask = androidx.activity.b_2(this, 28)

    override fun onStart() {
        // Removing the queued runs first leaves exactly one pending run after the post.
        onStop()
        handler.post(timeoutTask)
    }

    override fun onStop() {
        handler.removeCallbacks(timeoutTask)
    }

    override fun onEvent(seconds: Int, view: FinishListener?) {
        warningView = view
        // Runs the timeout task once the given number of seconds has passed
        handler.postDelayed(
            timeoutTask,
            (seconds * 1000).toLong()
        )
    }
}
