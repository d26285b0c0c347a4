/*
 * Abstract base for presenters that drive an AdrSetPreferenceView, forwarding its five
 * collaborators unchanged to BasePresenter under the "Set ADR Preference" log tag.
 */
package rensaro

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class AdrSetPreferenceBasePresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<AdrSetPreferenceView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {

    override val logTag: String = "Set ADR Preference"
    abstract fun onRetryClicked()
    /**
     * Subclasses receive both toggles as entered and decide how to combine and persist them.
     */
    abstract fun savePreferences(
        optOut: Boolean,
        donate: Boolean
    )
}
