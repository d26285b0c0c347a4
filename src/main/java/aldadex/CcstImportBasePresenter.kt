/*
 * Defines the presenter contract for the CCST import screen, binding BasePresenter to
 * CcstImportView and passing the shared collaborators straight through. Subclasses must handle
 * back, primary action and help taps.
 */
package aldadex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class CcstImportBasePresenter internal constructor(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<CcstImportView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
    ) {
    
    override val logTag = "CCST not supported"

    abstract fun onBackClicked()

    abstract fun onPrimaryActionClicked()

    abstract fun onHelpClicked()
}
