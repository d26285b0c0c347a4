/*
 * Abstract presenter that binds BasePresenter to RootView and passes the constructor dependencies
 * through as given. It fixes the log tag to the title and declares the TorraRix, badge-refresh and
 * journey-refresh hooks that subclasses implement.
 */
package app.root

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class RootPresenterBase(
    runnerContext: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<RootView>(
    runnerContext,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {
    val title: String = "Root"

    /**
     * This is final, so every subclass logs under title.
     */
    final override val logTag: String get() = title

    abstract fun onTorraRixRequested()
    abstract fun onRefreshBadgeCount()
    abstract fun onJourneyRefresh()
}
