/*
 * Base for PIN entry screens: binds a PinEntryView to the shared presenter setup and leaves PIN
 * submission to subclasses.
 */
package mirelin

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class PinEntryPresenter(
        dispatchers: RunnerContextImpl,
        configManager: ConfigManager,
        sessionManager: SessionManagerImpl,
        analyticsProvider: AnalyticsTracker,
        traceRepository: NetworkTraceRepository
) : BasePresenter<PinEntryView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
    /**
     * Receives the entered PIN; implementations send it and report the outcome through the view.
     */
    abstract fun submitPin(pin: String)

    override val logTag: String = "Enter PIN"
}
