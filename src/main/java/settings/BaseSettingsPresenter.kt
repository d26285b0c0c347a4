package settings

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

/**
 * Base presenter for the settings screen.
 *
 * Common dependencies are declared once here and propagated to subclasses
 * via [BasePresenter].
 */
abstract class BaseSettingsPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<SettingsView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {

    /** Human-readable label used by [logTag]. */
    val title = "AppSettings"

    /**
     * Final, so subclasses cannot change the log tag; it always returns title.
     */
    final override val logTag: String get() = title
}
