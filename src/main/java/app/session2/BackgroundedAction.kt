/*
 * Cancels the session manager's current login job with an "App backgrounded" cancellation; it does
 * nothing when no job exists.
 */
package app.session2

import kotlinx.coroutines.CancellationException

class BackgroundedAction(
    private val sessionManager: SessionManagerImpl
) : () -> Unit {
    override fun invoke() {
        sessionManager.loginJob?.cancel(CancellationException("App backgrounded"))
    }
}
