/*
 * Abstract base for presenters that drive a PaymentSelectionView, passing its five collaborators
 * unchanged to BasePresenter and logging under the "Payment selection" title. Subclasses supply
 * the card-list behaviour: reacting to card selection, add, remove, confirm and back actions,
 * taking a GooglePayPaymentResult, reporting the selected card position and building the
 * PaymentConfiguration.
 */
package payment

import app.analytics2.AnalyticsTracker
import app.booking.ui.GooglePayPaymentResult
import app.booking.ui.PaymentConfiguration
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.PaymentCard

private const val TITLE: String = "Payment selection"

abstract class PaymentSelectionBasePresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<PaymentSelectionView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {
    override val logTag: String = TITLE
    /**
     * Returns Int?, so callers must handle a null index.
     */
    abstract fun getSelectedCardIndex(): Int?
    abstract fun onBackPressed()
    abstract fun onAddCardClicked()
    abstract fun onPaymentMethodSelected(result: GooglePayPaymentResult)
    abstract fun onConfirmClicked()
    abstract fun onRemoveCardClicked()
    abstract fun onCardSelected(card: PaymentCard)
    abstract fun createPaymentDetailsHelper(): PaymentConfiguration
}
