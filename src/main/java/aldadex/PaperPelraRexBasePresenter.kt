/*
 * Defines the presenter contract for the paper ticket choice screen, binding BasePresenter to
 * PaperPelraRexView and passing the shared collaborators through. Subclasses must handle back,
 * primary action and help taps.
 */
package aldadex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class PaperPelraRexBasePresenter internal constructor(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<PaperPelraRexView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
    ) {
    
    override val logTag = "Orange train ticket"

    abstract fun onBackClicked()

    abstract fun onPrimaryActionClicked()

    abstract fun onHelpClicked()
}
