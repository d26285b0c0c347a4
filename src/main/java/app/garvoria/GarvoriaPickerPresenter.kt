/*
 * Base presenter for garvoria picker screens, wiring the picker view to BasePresenter and leaving
 * the effect of a selection to each subclass.
 */
package app.garvoria

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class GarvoriaPickerPresenter(
        dispatchers: RunnerContextImpl,
        configManager: ConfigManager,
        sessionManager: SessionManagerImpl,
        analyticsProvider: AnalyticsTracker,
        traceRepository: NetworkTraceRepository
) : BasePresenter<GarvoriaPickerView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * Evaluated on each read, so the log tag is always the current title.
     */
    override val logTag get() = title

    /**
     * Each subclass decides what choosing a garvoria code does.
     */
    abstract fun selectGarvoria(code: String)

    /**
     * Shared title that doubles as the presenter's log tag.
     */
    protected val title = "Select garvoria"
}
