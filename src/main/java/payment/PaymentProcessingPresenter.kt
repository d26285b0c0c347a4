package payment

import app.analytics2.AnalyticsTracker
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.payment.PaymentRepository
import app.payment2.InitiatePaymentSummaryCoroutine
import app.payment2.PaymentErrorAction
import app.payment2.PaymentErrorState
import app.payment2.PaymentMethodProvider
import app.payment2.PaymentMethodProviderImpl
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.payment.PaymentStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Waits for the outcome of a started payment: asks the payment-status endpoint for the payment
 * identifier the payment method provider holds, every active poll interval, until the payment is
 * paid (booking confirmation), fails with error details (terminal booking failure), or is still
 * unpaid after [MAX_STATUS_CHECKS] checks (back to the payment screen).
 */
class PaymentProcessingPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
    private val paymentMethodProvider: PaymentMethodProvider,
    private val paymentRepository: PaymentRepository,
    private val paymentErrorState: PaymentErrorState,
) : PaymentBasePresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    private val pollIntervalMillis: Long = configManager.activePollInterval * 1000L

    override fun onFirstAttach() {
        checkPaymentStatus()
    }

    private fun checkPaymentStatus() {
        val identifier = paymentMethodProvider.getPaymentIdentifier()
        if (identifier == null) {
            logger.logException(IllegalStateException("Payment processing opened without a payment identifier"))
            view.hideSpinner()
            return
        }
        launch {
            repeat(MAX_STATUS_CHECKS) {
                when (val result = paymentRepository.fetchPaymentStatus(identifier)) {
                    is Result.Success -> {
                        val response = result.data
                        response.errorDetails?.let { details ->
                            // The failure screen reads the advice (named by the code) and shows the code.
                            PaymentErrorAction.entries.firstOrNull { it.name == details.code }?.let(paymentErrorState::setAction)
                            paymentErrorState.setMessage(details.code)
                            view.showErrorMessage5(details.message)
                            view.hideSpinner()
                            return@launch
                        }
                        if (response.status == PaymentStatus.Paid) {
                            storePurchaseSummary()
                            view.showRetryOption()
                            return@launch
                        }
                    }
                    is Result.Failure -> {
                        showRetryableOfflineAlert(TITLE_STATUS_CHECK) { checkPaymentStatus() }
                        return@launch
                    }
                }
                delay(pollIntervalMillis)
            }
            view.showSuccess()
        }
    }

    /** The confirmation shows the paid booking's purchase summary, stored before it opens. */
    private suspend fun storePurchaseSummary() {
        val provider = paymentMethodProvider as? PaymentMethodProviderImpl ?: return
        val review = provider.journeyReviewStore.journeyReview ?: return
        val orderId = provider.getOrderId() ?: return
        InitiatePaymentSummaryCoroutine(review, provider, null, orderId)()
    }

    /** The payment could not go on: back to the payment screen. */
    override fun onBackPressed() {
        view.showSuccess()
    }

    override fun onContinue() {
        checkPaymentStatus()
    }

    private companion object {
        const val MAX_STATUS_CHECKS = 10
        const val TITLE_STATUS_CHECK = "Payment status"
    }
}
