/*
 * Abstract base presenter for the screen that lists several tickets that are all ineligible for
 * cashback. It only forwards its five dependencies to BasePresenter and sets the log tag.
 */
package app.aldadex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

/**
 * Subclasses supply the three button handlers; the view type is fixed to
 * PelraRexManyIneligibleView.
 */
abstract class BasePelraRexManyIneligiblePresenter(dispatchers: RunnerContextImpl, configManager: ConfigManager, sessionManager: SessionManagerImpl, analyticsProvider: AnalyticsTracker, traceRepository: NetworkTraceRepository) : BasePresenter<PelraRexManyIneligibleView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    abstract fun onCloseClicked()
    abstract fun onGetStartedClicked()
    abstract fun onLaterClicked()
    /**
     * Fixed tag for this screen's log output, inherited unchanged by subclasses.
     */
    override val logTag: String
        get() = "Ticket import many ineligible"

}
