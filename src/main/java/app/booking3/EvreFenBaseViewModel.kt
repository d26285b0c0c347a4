/*
 * Gives the dining menu presenter its base. It passes the five dependencies straight to
 * BasePresenter, bound to EvreFenView, and adds only the close-button hook.
 */
package app.booking3

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

/** The dining menu screen's presenter, as its close button sees it. */
abstract class EvreFenBaseViewModel(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
) : BasePresenter<EvreFenView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * EvreFenPresenter implements this by closing the screen and does nothing else.
     */
    abstract fun closeButtonTapped()
}
