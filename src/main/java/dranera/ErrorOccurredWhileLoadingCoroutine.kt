/*
 * Marks the session as in the background state and reloads the initial page. Cancellation is
 * rethrown so it propagates; any other exception is logged and shown as the configured error
 * alert.
 */
package dranera

import kotlin.coroutines.cancellation.CancellationException

class ErrorOccurredWhileLoadingCoroutine internal constructor(
    private val presenter: DraneRaPresenter
) {
    internal suspend fun run() {
        try {
            presenter.sessionManager.updateBackgroundState(true)
            presenter.loadInitialPage()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            presenter.logger.logException(e)
            val config = presenter.configManager
            presenter.showErrorAlert(config.errorTitle(), config.errorMessage())
        }
    }
}
