package app.session2

class SynchronizedLoginCoroutine(
    private val manager: SessionManagerImpl,
    private val forceLogin: Boolean
) {
    suspend operator fun invoke() {
        val deferredResult = manager.loginResults
        // With no stored session info, null is emitted, so collectors of loginResults still
        // receive an outcome.
        val loginResult = manager.sessionStore.getSessionInfo()?.let {
            if (it.accessTokenInfo.isSsoToken) {
                // Refresh auth login
                manager.refreshAuthLogin(it)
            } else {
                // Email login
                manager.emailLogin(it.username, it.password, forceLogin)
            }
        }
        // No longer counted as running once its outcome goes out: a collector that comes after
        // the outcome starts a refresh of its own rather than waiting on this one.
        synchronized(manager) { manager.loginJob = null }
        deferredResult.emit(loginResult)
    }
}
