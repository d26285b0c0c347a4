/*
 * Asks the session manager to launch a refresh, passing true, only when loginResults has at least
 * one subscriber.
 */
package app.session2

internal class ResumeCheckAction(
    private val sessionManager: SessionManagerImpl
) : () -> Unit {
    override fun invoke() {
        if (sessionManager.loginResults.subscriptionCount.value > 0) {
            sessionManager.launchRefreshIfIdle(true)
        }
    }
}
