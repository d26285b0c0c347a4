/*
 * Abstract base presenter for reviewing imported tickets. It forwards its five dependencies
 * unchanged to BasePresenter, sets a fixed log tag and leaves all behaviour to subclasses.
 */
package app.aldadex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

/**
 * Subclasses implement the three button handlers; the view type is fixed to
 * PelraRexReviewView.
 */
abstract class BasePelraRexReviewPresenter(dispatchers: RunnerContextImpl, configManager: ConfigManager, sessionManager: SessionManagerImpl, analyticsProvider: AnalyticsTracker, traceRepository: NetworkTraceRepository) : BasePresenter<PelraRexReviewView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
    /**
     * Constant tag used for this screen's log output.
     */
    override val logTag: String
        get() = "Review imported ticket"

    abstract fun onCloseClicked()
    abstract fun onGetStartedClicked()
    abstract fun onLaterClicked()
}
