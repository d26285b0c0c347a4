/*
 * Base presenter for screens that make a reservation and fetch a loyalty credit reward alongside
 * it. retryMakingReservation launches the flexing-fare fetch through reservationHelper, passing
 * this presenter, and, when the user has opted in and a fare is eligible, launches the reward
 * fetch plus a timeout job. Success comes back through persistReview, which waits for that timeout
 * job before binding the review. onRewardLoaded and onRewardError cancel the job so the wait ends
 * early. Failures come back through addReviewListener, which maps them to alerts; subclasses
 * supply onReservationMade and hasLoyaltyEligibleTicket.
 */
package app.booking3

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.synorio.SynorioUserSession as SynorioSessionManager
import app.synorio.SynorioUserSession as SynorioSessionProvider
import app.cmsdata.CmsStaticDataCache
import app.config.ConfigManager
import core.model.loyalty.LoyaltyRewardResponse
import core.model.review.JourneyReview
import app.concurrency.RunnerContextImpl
import app.sytero.alternatetrains.FareSelectionState
import app.booking.FlexingFareValidator
import app.booking.ReservationHelper
import app.booking.ReviewStore
import loyalty.LoyaltyRewardCallback
import java.util.concurrent.CancellationException
import confirmation.EvleTraDetailsProviderImpl
import confirmation.UpgradeStateImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import loyalty.LoyaltyCreditProvider
import loyalty.LoyaltyCreditStore
import app.presenter.AlertAction
import app.presenter.BasePresenter
import app.booking.ui.Result
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

/**
 * FlexingFareValidator members are delegated to reservationHelper and LoyaltyCreditStore members
 * to loyaltyCreditProvider, so only the overrides below are implemented here.
 */
abstract class ReservationMakingPresenter<ViewType : LoyaltyCreditView>(
    dispatchers: RunnerContextImpl,
    private val configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    private val analyticsProvider: AnalyticsTracker,
    private val cmsStaticDataProvider: CmsStaticDataCache,
    private val syteRoResultsProvider: FareSelectionState,
    private val loyaltyCreditProvider: LoyaltyCreditProvider,
    private val sessionProvider: SynorioSessionProvider,
    traceRepository: NetworkTraceRepository,
    private val cojDetailsProvider: UpgradeStateImpl?,
    evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    private val reservationHelper: ReservationHelper
) : BasePresenter<ViewType>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository), FlexingFareValidator by reservationHelper, LoyaltyCreditStore by loyaltyCreditProvider, ReviewStore, LoyaltyRewardCallback {

    /**
     * While this job is active, retryMakingReservation does not start another reservation fetch.
     */
    private var makeReservationJob: Job? = null
    private var loyaltyCreditJob: Job? = null
    /**
     * Only a timer: its completion, by timeout or by cancellation, is what persistReview waits on.
     */
    private var loyaltyRewardJob: Job? = null

    abstract fun onReservationMade()

    abstract fun hasLoyaltyEligibleTicket(basketId: String): Boolean

    /**
     * Loading is hidden first so every branch shows its alert without a spinner. Because of the
     * minus one, reason 1 goes to case 0, 5 to case 4 and 8 to case 7; anything else shows the
     * generic error.
     */
    final override fun addReviewListener(response: Result.Failure<JourneyReview>) {
        view.hideLoading3()
        // Branches on the ordinal of the failure type
        when (response.reason - 1) {
            0 -> showRetryableOfflineAlert("make_reservation", ::retryMakingReservation)
            4 -> {
                when (response.errorResponse?.error) {
                    "failed_reserve_quota_controlled_ticket" -> {
                        analyticsProvider.logEvent(
                            AnalyticsEvent.ErrorShown,
                            mapOf("error_type" to "failed_reserve_quota_controlled_ticket")
                        )
                        showErrorAlert()
                    }
                    "failed_reserve_mandatory" -> {
                        analyticsProvider.logEvent(
                            AnalyticsEvent.ErrorShown,
                            mapOf("error_type" to "no_mandatory_reservations_available")
                        )
                        showErrorAlert()
                    }
                    "reservations_not_possible" -> {
                        val journeyFareResponse = syteRoResultsProvider.getOutboundJourney()
                        val basketId = syteRoResultsProvider.getTicketLabel()
                        val selectedTicket = journeyFareResponse?.tickets?.firstOrNull { ticket ->
                            ticket.id == basketId
                        }
                        // Null flags count as false, so all four conditions must hold positively
                        // for the fully booked flexing path.
                        val isFullyBookedFlexing = selectedTicket != null &&
                            selectedTicket.isIncludedInOriginalTicket == true &&
                            configManager.isDigitalFlexingEnabled() &&
                            selectedTicket.isFullyReserved == true
                        if (isFullyBookedFlexing) {
                            analyticsProvider.logEvent(
                                AnalyticsEvent.ErrorShown,
                                mapOf("error_type" to "fully_booked_digital_flexing")
                            )
                            val fullyBookedDigitalFlexing = cmsStaticDataProvider.getStaticData().fullyBookedDigitalFlexing
                            view.showAlertDialog(
                                fullyBookedDigitalFlexing.alertTitle,
                                fullyBookedDigitalFlexing.alertMessage,
                                AlertAction("OK") { (view as? android.app.Activity)?.finish() }
                            )
                            // Returning here means only the fully booked flexing ErrorShown event
                            // is logged, not the reservations_not_possible one.
                            return
                        }
                        analyticsProvider.logEvent(
                            AnalyticsEvent.ErrorShown,
                            mapOf("error_type" to "reservations_not_possible")
                        )
                        showErrorAlert()
                    }
                    else -> showGenericError()
                }
            }
            7 -> showServiceUnavailableError(response.errorResponse)
            else -> showGenericError()
        }
    }

    final override suspend fun persistReview(review: JourneyReview) {
        // Waits until the loyalty reward has arrived or its timeout has run out
        loyaltyRewardJob?.join()
        // Clears the delegate that retryMakingReservation set before the reward fetch.
        loyaltyCreditProvider.setRewardDelegate(null)
        reservationHelper.bindReview(review, view)
        onReservationMade()
        view.hideLoading3()
    }

    override fun onRewardLoaded(loyaltyReward: LoyaltyRewardResponse) {
        // A loaded reward ends the timeout wait early so persistReview can continue.
        loyaltyRewardJob?.cancel()
    }

    override fun onRewardError() {
        // An error also ends the wait, so a failed reward fetch does not hold the reservation
        // until the timeout.
        loyaltyRewardJob?.cancel()
    }

    /**
     * The reservation part and the loyalty part are independent: the loyalty fetch can start even
     * when a reservation is already in progress or the basket id is null.
     */
    fun retryMakingReservation() {
        val isReservationInProgress = makeReservationJob?.isActive == true
        if (!isReservationInProgress) {
            val basketId = syteRoResultsProvider.getTicketLabel()
            if (basketId != null) {
                val journeyFareResponse = syteRoResultsProvider.getOutboundJourney()
                if (journeyFareResponse != null) {
                    val reference = syteRoResultsProvider.getDisclaimer()
                    val secondaryFareResponse = syteRoResultsProvider.getSelectedJourney()
                    view.setLoading3(true)

                    val journeyContext = cojDetailsProvider?.outboundJourney
                    // Eligibility is read before launching, so the coroutine uses the value at
                    // call time.
                    val loyaltyEligible = hasLoyaltyEligibleTicket(basketId)
                    makeReservationJob = launch {
                        reservationHelper.fetchFlexingFare(
                            this@ReservationMakingPresenter,
                            basketId,
                            journeyFareResponse,
                            reference,
                            secondaryFareResponse,
                            journeyContext,
                            loyaltyEligible
                        )
                    }
                }
            }
        }

        val retailFareResponse = syteRoResultsProvider.getOutboundJourney()
        if (retailFareResponse != null) {
            val cojFareResponse = syteRoResultsProvider.getSelectedJourney()
            if (configManager.isLoyaltyEnabled()) {
                val synorioSession = sessionProvider.getUserInfo()
                if (
                    synorioSession?.loyaltyStatus == SynorioSessionManager.OptInStatus.OPTED_IN &&
                    (retailFareResponse.isEligibleForLoyalty || cojFareResponse?.isEligibleForLoyalty == true)
                ) {
                    loyaltyCreditProvider.setRewardDelegate(this)
                    // This equals loyaltyCreditJob?.isActive != true. The delegate above is set
                    // even when a fetch is already running, but new jobs start only when none is.
                    if (loyaltyCreditJob == null || loyaltyCreditJob?.isActive != true) {
                        val basketId = syteRoResultsProvider.getTicketLabel() ?: return
                        val reference = syteRoResultsProvider.getDisclaimer()
                        // The timer starts before the fetch, so a reward that arrives quickly has
                        // a job to cancel.
                        loyaltyRewardJob = launch {
                            try {
                                delay(configManager.loyaltyCreditTimeout())
                            } catch (cancelled: CancellationException) {
                            }
                        }
                        loyaltyCreditJob = launch {
                            loyaltyCreditProvider.fetchLoyaltyCreditReward(retailFareResponse.journeyOptionToken, basketId, cojFareResponse?.journeyOptionToken, reference)
                        }
                    }
                }
            }
        }
    }

    fun showGenericError() {
        val eventParameters = mapOf("error_type" to "generic_error")
        analyticsProvider.logEvent(AnalyticsEvent.ErrorShown, eventParameters)
        // Offers a retry that calls retryMakingReservation again, unlike showErrorAlert.
        showRetryAlert(configManager.genericErrorMessage(), null, ::retryMakingReservation)
    }

    /**
     * The OK action does nothing beyond dismissing, so these reservation errors give no retry.
     */
    fun showErrorAlert() {
        view.showAlertDialog(
            configManager.reservationErrorTitle(),
            configManager.reservationErrorMessage(),
            AlertAction("OK") {}
        )
    }
}
