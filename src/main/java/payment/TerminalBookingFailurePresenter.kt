/*
 * Chooses what the terminal booking failure screen shows from the payment error action stored in
 * PaymentErrorState, reading it again on each view attachment. Two actions fill the failure at
 * once from SettingsStore text. WAIT fetches CMS static data in a coroutine and shows its fraud
 * review title and message, or progress if the fetch fails. A heading from the same state follows
 * for any stored action. With no action stored, it logs an IllegalStateException and shows
 * progress instead.
 */
package payment

import app.analytics2.AnalyticsTracker
import app.booking.ui.Result
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.booking.logException
import app.payment2.PaymentErrorAction
import app.payment2.PaymentErrorState
import app.payment2.PaymentErrorStateImpl
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.CmsStaticDataResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TerminalBookingFailurePresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    configManager: ConfigManager,
    cmsStaticDataProvider: CmsStaticDataCache,
    customerAdviceProvider: PaymentErrorStateImpl,
    traceRepository: NetworkTraceRepository
) : BookingErrorBasePresenter(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {

    /**
     * Holds the static data fetch for WAIT (redemption on hold), so another view attachment does not
     * start a second fetch while one is running.
     */
    private var messageJob: Job? = null

    /**
     * The constructor arguments are kept under narrower interface types; only SettingsStore,
     * CmsStaticDataSource and PaymentErrorState members are used below.
     */
    private val configRepository: SettingsStore = configManager
    private val cmsStaticDataRepository: CmsStaticDataSource = cmsStaticDataProvider
    private val customerAdviceRepository: PaymentErrorState = customerAdviceProvider

    override fun onViewTaken() {
        super.onViewTaken()
        val customerAdvice: PaymentErrorAction? =
            customerAdviceRepository.getAction()
        if (customerAdvice != null) {
            when (customerAdvice) {
                PaymentErrorAction.RETRY -> {
                    view.showTerminalFailure(
                        customerServicePhone = configRepository.customerServicePhone,
                        title = configRepository.terminalFailureTitle,
                        message = configRepository.terminalFailureMessage
                    )
                }
                // Same phone and title as RETRY; only the message switches to the alternate
                // configured text.
                PaymentErrorAction.CONTACT_LNER -> {
                    view.showTerminalFailure(
                        customerServicePhone = configRepository.customerServicePhone,
                        title = configRepository.terminalFailureTitle,
                        message = configRepository.terminalFailureAltMessage
                    )
                }
                PaymentErrorAction.WAIT -> {
                    // Only start a new fetch when no earlier one is still running
                    if (messageJob?.isActive != true) {
                        // A null job gives null != true, so the first attachment launches. A
                        // second attachment mid-fetch sees true and skips. Once the job finishes,
                        // isActive is false and a later attachment fetches again.
                        messageJob = launch {
                            when (val result: Result<*> =
                                cmsStaticDataRepository.fetchStaticData()) {
                                is Result.Success<*> -> {
                                    (result.data as CmsStaticDataResponse).fraudReviewMessage.let {
                                        view.showTerminalFailure(
                                            customerServicePhone = configRepository.fraudReviewCustomerServicePhone,
                                            title = it.title,
                                            message = it.message
                                        )
                                    }
                                }
                                is Result.Failure<*> -> view.showProgress()
                            }
                        }
                    }
                }
            }
            // Runs for every advice without waiting for the fetch, so for WAIT the
            // heading appears before the fetched title and message.
            view.showHeading(customerAdviceRepository.getMessage())
        } else {
            // A missing action is treated as an error state: the exception is only logged, not
            // thrown, and the screen falls back to progress.
            val throwable = IllegalStateException("Terminal booking failure page opened without customer advice set")
            logger.logException(throwable)
            view.showProgress()
        }
    }

    /**
     * Back only switches the screen to progress.
     */
    override fun onBackPressed() {
        view.showProgress()
    }
}
