/*
 * Tracks passenger assist state for the current journey review and drives the network calls that
 * start, edit, complete and cancel an assist request. State lives in plain fields: a flag for an
 * open web form, a stored request, a form string and the pending booking responses. Each call is
 * launched on the IO dispatcher under a SupervisorJob, and the outcome goes either to the caller's
 * delegate or to the registered update delegates. Call showResponses before completeDorraDex and
 * showMessage before initiateEditDorraDex, because without that state each returns early.
 */
package app.dorradex

import app.assistance.AssistanceRequest
import app.booking.Logger2
import app.booking.ui.Result
import app.concurrency.RunnerContext
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import confirmation.EvleTraDetails
import confirmation.EvleTraDetailsProviderImpl
import confirmation.UpgradeState
import confirmation.UpgradeStateImpl
import core.model.dorraDex.CancelDorraDexForDigitalFlexingRequest
import core.model.dorraDex.CompleteDorraDexRequest
import core.model.dorraDex.InitiateEditDorraDexRequest
import core.model.dorraDex.InitiateDorraDexRequest
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.dorradex.NetworkDorraDexRepository
import network.dorradex.DorraDexRepository
import kotlinx.coroutines.SupervisorJob

/**
 * Holds passenger assist state for the current journey review and reports outcomes to registered
 * delegates; delegates only learn of results through notifyEvleTraDetailsDelegates.
 */
class DorraDexProviderImpl(
    dispatcherProvider: RunnerContextImpl,
    configProvider: ConfigManager,
    dorraDexApi: NetworkDorraDexRepository,
    journeyStore: EvleTraDetailsProviderImpl,
    originalJourneyStore: UpgradeStateImpl
) : DorraDexView, CoroutineScope {

    private val dispatcherProvider: RunnerContext = dispatcherProvider
    private val configProvider: SettingsStore = configProvider
    private val dorraDexApi: DorraDexRepository = dorraDexApi
    private val journeyStore: EvleTraDetails = journeyStore
    private val originalJourneyStore: UpgradeState = originalJourneyStore

    private val logger = Logger2("DorraDexProvider")
    /**
     * A SupervisorJob keeps one failed request from cancelling the other launched coroutines in
     * this scope.
     */
    private val coroutineScope = SupervisorJob()
    /**
     * A set, so registering the same delegate twice still notifies it only once.
     */
    private val journeyDetailsDelegates = LinkedHashSet<JourneyDetailsUpdateDelegate>()
    /**
     * Set to true once a web form is handed to a delegate and read back through isCancellable.
     */
    private var assistInProgress = false
    private var dorraDexInfo: AssistanceRequest? = null
    private var dorraDexForm: String? = null
    private var pendingSelection: DorraDexBookingResponses? = null
    /**
     * Removes the delegate, so it receives no further notifications; nothing happens if it was not
     * registered.
     */
    override fun setRequest(journeyDetailsUpdateDelegate: JourneyDetailsUpdateDelegate) {
        journeyDetailsDelegates.remove(journeyDetailsUpdateDelegate)
    }

    override fun hideLoading() {
        dorraDexInfo = null
    }

    override fun showSuccess() {
        pendingSelection = null
    }

    /**
     * Stores the result for getFailureType and reports it as a journey change, not as
     * onDorraDexFailure.
     */
    override fun showFailure(result: AssistanceRequest?) {
        dorraDexInfo = result
        notifyEvleTraDetailsDelegates { onJourneyDetailsChanged() }
    }

    /**
     * With no journey review the delegate is told the flow is complete at once and no request is
     * sent.
     */
    override fun initiateDorraDex(initiateDorraDexDelegate: InitiateDorraDexDelegate) {
        val journeyReview = journeyStore.journeyReview ?: run {
            initiateDorraDexDelegate.onDorraDexCompleted()
            return
        }
        val reservationToken = journeyReview.reservationToken
        val digitalFlexing = journeyReview.isDigitalFlexing
        // The original transaction number is sent only when digitally flexing, and it is still
        // null if no outbound journey is stored.
        val originalTransactionNumber = if (digitalFlexing) {
            originalJourneyStore.outboundJourney?.transactionNumber
        } else null
        launch {
            when (val result = dorraDexApi.initiateDorraDexForm(
                InitiateDorraDexRequest(
                reservationToken,
                digitalFlexing,
                journeyReview.journeyDetails.journeyNumber,
                originalTransactionNumber
            )
            )) {
                is Result.Success -> {
                    // The flag is set before the web form is handed over, so isCancellable returns
                    // true while it is open.
                    assistInProgress = true
                    // The delegate receives the form to open and the session id, which is an empty
                    // string when no session id exists.
                    withContext(dispatcherProvider.dispatcher) {
                        initiateDorraDexDelegate.onFailure(result.data.webviewToOpen, configProvider.getSessionId().orEmpty())
                    }
                }
                is Result.Failure -> initiateDorraDexDelegate.onDorraDexCompleted()
            }
        }
    }

    override fun cancelAssist() {
        dorraDexForm = null
    }

    override fun openBooking() {
        assistInProgress = false
    }

    override fun completeDorraDex() {
        // Cleared before the early returns, so the flag is reset even when no request is sent.
        assistInProgress = false
        val journeyReview = journeyStore.journeyReview ?: return
        // Without responses stored by showResponses, nothing is sent and no delegate is notified.
        val responses = pendingSelection ?: return
        val request = CompleteDorraDexRequest(
            journeyReview.reservationToken,
            responses.outboundBookingResponse,
            responses.inboundBookingResponse,
            journeyReview.isDigitalFlexing
        )

        launch {
            when (val result = dorraDexApi.completeDorraDexForm(request)) {
                is Result.Success -> {
                    // The journey store takes the server's new reservation token and journeys
                    // before delegates are told of the change.
                    journeyStore.amendForDorraDex(
                        result.data.reservationToken,
                        result.data.outboundJourney,
                        result.data.inboundJourney
                    )
                    notifyEvleTraDetailsDelegates { onJourneyDetailsChanged() }
                }
                is Result.Failure -> {
                    logger.warn("Failed to complete passenger assist")
                    notifyEvleTraDetailsDelegates { onDorraDexFailure(DorraDexFailureType.COMPLETE_PASSENGER_ASSIST_FAILURE) }
                }
            }
        }
    }

    override fun showMessage(dorraDexForm: String) {
        this.dorraDexForm = dorraDexForm
    }

    override fun showResponses(responses: DorraDexBookingResponses) {
        pendingSelection = responses
    }

    override fun isProcessing(): Boolean {
        // False both when no responses are pending and when they do not request a wheelchair
        // space.
        return pendingSelection?.wheelchairSpaceRequested ?: false
    }

    override fun getBookingReference(): String? {
        return dorraDexForm
    }

    override fun isCancellable(): Boolean {
        return assistInProgress
    }

    override fun cancelDorraDexForDigitalFlexing() {
        // A missing journey review returns silently, unlike the later checks, which each report
        // CANCEL_PASSENGER_ASSIST_FAILURE.
        val journeyReview = journeyStore.journeyReview ?: return
        val digitalFlexing = journeyReview.isDigitalFlexing

        if (!digitalFlexing) {
            logger.warn("PA cancellation attempted while the user is not digitally flexing")
            notifyEvleTraDetailsDelegates { onDorraDexFailure(DorraDexFailureType.CANCEL_PASSENGER_ASSIST_FAILURE) }
            return
        }

        val journeyNumber = try {
            // For example "12" becomes 12, while "12A" throws NumberFormatException and ends the
            // cancellation with a failure.
            journeyReview.journeyDetails.journeyNumber.toInt()
        } catch (e: NumberFormatException) {
            logger.warn("Journey number could not be converted to an Int")
            notifyEvleTraDetailsDelegates { onDorraDexFailure(DorraDexFailureType.CANCEL_PASSENGER_ASSIST_FAILURE) }
            return
        }

        val originalJourney = originalJourneyStore.outboundJourney ?: run {
            logger.warn("Original journey not found during PA cancellation")
            notifyEvleTraDetailsDelegates { onDorraDexFailure(DorraDexFailureType.CANCEL_PASSENGER_ASSIST_FAILURE) }
            return
        }

        val originalTransactionNumber = originalJourney.transactionNumber

        val request = CancelDorraDexForDigitalFlexingRequest(
            journeyReview.reservationToken,
            originalTransactionNumber,
            journeyNumber
        )

        launch {
            when (val result = dorraDexApi.cancelDorraDexForDigitalFlexing(request)) {
                is Result.Success -> {
                    // All cached assist state is dropped, so a later initiateEditDorraDex
                    // fails until showMessage sets a form again.
                    dorraDexInfo = null
                    // Clearing the form string also makes getBookingReference return null.
                    dorraDexForm = null
                    pendingSelection = null

                    // Only the returned journey is stored, with null for the inbound journey.
                    with(result.data) {
                        journeyStore.amendForDorraDex(
                            reservationToken,
                            journey,
                            null
                        )
                    }
                    notifyEvleTraDetailsDelegates { onJourneyDetailsChanged() }
                }
                is Result.Failure -> {
                    logger.warn("Failed to verify passenger assist")
                    notifyEvleTraDetailsDelegates { onDorraDexFailure(DorraDexFailureType.CANCEL_PASSENGER_ASSIST_FAILURE) }
                }
            }
        }
    }

    /**
     * The getter is evaluated on each launch, so every coroutine combines the IO dispatcher with
     * the same SupervisorJob.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcherProvider.ioDispatcher + coroutineScope

    override fun getFailureType(): AssistanceRequest? {
        return dorraDexInfo
    }

    override fun initiateEditDorraDex(initiateDorraDexDelegate: InitiateDorraDexDelegate) {
        // The stored form string is sent as the transaction id, so editing needs a prior
        // showMessage call.
        val transactionId = dorraDexForm
        if (transactionId == null) {
            initiateDorraDexDelegate.onDorraDexCompleted()
            return
        }
        launch {
            when (val result = dorraDexApi.initiateEditDorraDexForm(
                InitiateEditDorraDexRequest(transactionId)
            )) {
                is Result.Success -> {
                    assistInProgress = true
                    // The switch to the dispatcher applies only to the success path, while the
                    // failure branch calls the delegate from the IO coroutine.
                    withContext(dispatcherProvider.dispatcher) {
                        initiateDorraDexDelegate.onFailure(result.data.webviewToOpen, configProvider.getSessionId().orEmpty())
                    }
                }
                is Result.Failure -> initiateDorraDexDelegate.onDorraDexCompleted()
            }
        }
    }

    override fun updateRequest(journeyDetailsUpdateDelegate: JourneyDetailsUpdateDelegate) {
        // Registered delegates receive onJourneyDetailsChanged and onDorraDexFailure calls through
        // notifyEvleTraDetailsDelegates.
        journeyDetailsDelegates.add(journeyDetailsUpdateDelegate)
    }

    private fun notifyEvleTraDetailsDelegates(callback: JourneyDetailsUpdateDelegate.() -> Unit) {
        // Delegates are called on the dispatcher, not on the IO dispatcher where the network
        // result arrives.
        launch(dispatcherProvider.dispatcher) {
            // Iterating over a copy lets a callback add or remove delegates without breaking the
            // loop, although the HashSet does not keep registration order.
            HashSet(journeyDetailsDelegates).forEach(callback)
        }
    }
}
