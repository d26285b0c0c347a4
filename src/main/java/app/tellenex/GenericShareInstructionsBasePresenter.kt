/*
 * Abstract presenter for GenericShareInstructionsView that passes its five dependencies straight
 * to BasePresenter, sets a fixed log tag, and leaves only the close handler to subclasses.
 */
package app.tellenex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.AuthSessionGateway as SessionManager
import app.trace.NetworkTraceRepository

abstract class GenericShareInstructionsBasePresenter(

    dispatchers: RunnerContext,
    configManager: ConfigManager,
    sessionManager: SessionManager,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository

) : BasePresenter<GenericShareInstructionsView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override val logTag: String = "Generic share instructions"

    /**
     * GenericShareInstructionsPresenter implements this by tracking an analytics event and then
     * closing the view.
     */
    abstract fun onCloseClicked()
}
