/*
 * Abstract base for presenters that drive a PaymentProcessingView. It forwards its five
 * collaborators unchanged to BasePresenter and tags log output with the "Payment" title.
 */
package payment

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

private const val TITLE: String = "Payment"

abstract class PaymentBasePresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<PaymentProcessingView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {
    override val logTag: String = TITLE
    /**
     * Subclasses decide how back and continue actions update the processing view.
     */
    abstract fun onBackPressed()
    abstract fun onContinue()
}
