// Stand-in for a Facebook SDK internal, not public in the served SDK:
// its codeless-events session check task; only the members the app calls.
package app.tasks

import app.codeless.CodelessSessions

/**
 * Checks for a codeless-events session of [appId]. No session service is served here, so the
 * check finds none and ends, letting the next check run.
 */
class DeferredTask(private val appId: String, private val kind: Int) : Runnable {
    override fun run() {
        CodelessSessions.checkingSession = false
    }
}
