/*
 * Runs the manager's post-login refresh with false and null arguments, then emits its result to
 * the manager's shared refresh results.
 */
package app.session2

class SynchronizedRefreshCoroutine(
    private val manager: SessionManagerImpl
) {
    suspend operator fun invoke() {
        val deferredResult = manager.refreshResults
        manager.logger.info("Refreshing post login to check for account updates.")
        val loginResult = manager.postLogin(false, null)
        deferredResult.emit(loginResult)
    }
}
