/*
 * Presents the explore-deals journey screen: it fills search-form and fare state from the selected
 * outbound and inbound deal fares, shows the journey overview, reruns fare searches and drives
 * making a reservation. View taps arrive through the overridden handlers, and most of them return
 * early while reservationInProgress is true. Submitting a search launches FetchSyteRoResultsJob.
 * makeExploreDealsReservation launches MakeReservationRequestCoroutine and, for eligible opted-in
 * users, a loyalty reward fetch. persistReview waits for that loyalty job before it binds the
 * review, and reservation failures reach addReviewListener, which picks an alert.
 */
package core.screen.deals

import app.synorio.SynorioUserSession as SessionProvider
import app.synorio.SessionManagerImpl as SessionProviderImpl
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker as AnalyticsProvider
import app.analytics2.ScreenName
import app.cmsdata.CmsStaticDataCache as CmsStaticDataProvider
import app.cmsdata.CmsStaticDataCache as CmsStaticDataProviderImpl
import app.config.ConfigManager
import app.config.AppConfig as ConfigProvider
import core.model.sytero.JourneyFareResponse
import core.model.loyalty.LoyaltyRewardResponse
import core.model.review.JourneyReview
import app.concurrency.RunnerContextImpl as Dispatchers
import extensions.journeysFor
import app.sytero.alternatetrains.AlternateTrainsView as SingleExploreDealsJourneyResultsProvider
import app.sytero.alternatetrains.FareSelectionState as SingleExploreDealsJourneyResultsProviderImpl
import core.repository.syteRo.SyteRoRepository
import core.repository.syteRo.NetworkSyteRoRepository as FareSearchRepositoryImpl
import app.booking.SearchPresenter as FareSearchHelper
import app.booking.ReservationHelper
import app.booking.ReservationHelperImpl
import app.booking.ReviewStore
import explore.deals.ExploreDealsJourneyDetailsViewData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import loyalty.LoyaltyRewardCallback as LoyaltyCreditListener
import loyalty.LoyaltyCreditProvider
import loyalty.LoyaltyCreditProvider as LoyaltyCreditProviderImpl
import app.booking.ui.Result
import app.presenter.AlertAction
import app.presenter.LoginDelegate
import app.presenter.NoOpHandler
import app.fare.search.SyteRoRequestParameters
import app.fare.search.JourneyParameters
import torrarix.SearchFormView as SearchFormRailcardHelper
import torrarix.SearchFormGarvoriaHelper as SearchFormRailcardHelperImpl
import torrarix.FormField as State
import app.search2.StationView as SearchFormParametersProvider
import app.search2.SearchFormPresenter as SearchFormParametersProviderImpl
import app.session2.SessionManagerImpl as SessionManager
import app.fares.FareSelection as ExploreDealsJourneyResultsProvider
import app.fares.FareSelectionImpl as ExploreDealsJourneyResultsProviderImpl
import app.trace.NetworkTraceRepository
import app.analytics.AnalyticsEvents as AnalyticsHelper

/**
 * Five constructor arguments go straight to the base presenter, and the rest are kept as fields
 * below.
 */
class ExploreDealsChooseJourneyPresenter(
    dispatchers: Dispatchers,
    sessionManager: SessionManager,
    internal val analyticsProvider: AnalyticsProvider,
    configManager: ConfigManager,
    sessionProvider: SessionProviderImpl,
    silverSeekResultsProvider: ExploreDealsJourneyResultsProviderImpl,
    syteRoResultsProvider: SingleExploreDealsJourneyResultsProviderImpl,
    internal val syteRoHelper: FareSearchHelper,
    syteRoRepository: FareSearchRepositoryImpl,
    searchFormGarvoriaHelper: SearchFormRailcardHelperImpl,
    searchFormParametersProvider: SearchFormParametersProviderImpl,
    reservationHelper: ReservationHelperImpl,
    loyaltyCreditProvider: LoyaltyCreditProviderImpl,
    cmsStaticDataProvider: CmsStaticDataProviderImpl,
    internal val analyticsHelper: AnalyticsHelper,
    traceRepository: NetworkTraceRepository,
) : BaseExploreDealsChooseJourneyPresenter(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
), ReviewStore, LoyaltyCreditListener {

    /**
     * Constructor arguments are declared again here as fields of the aliased types that the rest
     * of the class uses.
     */
    internal val configManager: ConfigProvider = configManager
    private val sessionProvider: SessionProvider = sessionProvider
    private val silverSeekResultsProvider: ExploreDealsJourneyResultsProvider = silverSeekResultsProvider
    internal val syteRoResultsProvider: SingleExploreDealsJourneyResultsProvider = syteRoResultsProvider
    internal val syteRoRepository: SyteRoRepository = syteRoRepository
    private val searchFormGarvoriaHelper: SearchFormRailcardHelper = searchFormGarvoriaHelper
    private val searchFormParametersProvider: SearchFormParametersProvider = searchFormParametersProvider
    internal val reservationHelper: ReservationHelper = reservationHelper
    private val loyaltyCreditProvider: LoyaltyCreditProvider = loyaltyCreditProvider
    private val cmsStaticDataProvider: CmsStaticDataProvider = cmsStaticDataProvider

    /**
     * Set by submitForm. While it is true, showOutboundPicker, setReturnTrip, selectJourney,
     * showFilters and submitForm do nothing, and updateSubmitState shows the button as loading.
     */
    internal var reservationInProgress: Boolean = false
    /**
     * Holds the reservation-details coroutine so that makeExploreDealsReservation ignores repeat
     * taps while one is still active.
     */
    private var detailsJob: Job? = null
    /**
     * The loyalty reward coroutine: persistReview joins it, and onStop, onRewardLoaded and
     * onRewardError cancel it.
     */
    private var loyaltyJob: Job? = null
    /**
     * This must be assigned before makeExploreDealsReservation reads it, because reading an unset
     * lateinit throws UninitializedPropertyAccessException. The inbound pair below may stay null,
     * and the loyalty and login paths treat null as having no inbound leg.
     */
    internal lateinit var outboundJourneyFareResponse: JourneyFareResponse
    internal lateinit var outboundTicketId: String
    internal var inboundJourneyFareResponse: JourneyFareResponse? = null
    internal var inboundTicketId: String? = null

    /**
     * Does nothing when no outbound fare is selected. Otherwise it pushes the outbound departure
     * time and journey id, then either the inbound values or null when there is no inbound fare.
     */
    fun prefillSearchFormFromSession() {
        silverSeekResultsProvider.selectedOutboundFare?.let { outbound ->
            searchFormParametersProvider.showNotice(JourneyParameters(outbound.departureDateTime.value, true))
            syteRoResultsProvider.setFormattedTime(outbound.journeyId)
            val inbound = silverSeekResultsProvider.selectedInboundFare
            if (inbound != null) {
                searchFormParametersProvider.showWarning(JourneyParameters(inbound.departureDateTime.value, true))
                // The inbound key lists its first three parts in a different order; they are moved behind the rest.
                val whenTripTimePrices =
                    inbound.journeyId.split("|").takeIf { it.size >= 3 }?.let { parts ->
                        val currencyFirstOrder = listOf(parts[0], parts[2], parts[1])
                        (parts.subList(3, parts.size) + currencyFirstOrder).joinToString("|")
                    }
                syteRoResultsProvider.showErrorMessage(whenTripTimePrices)
            } else {
                syteRoResultsProvider.showErrorMessage(null)
            }
        }
    }

    fun updateSubmitState() {
        // Also called from onViewTaken, so a view that is shown again still reflects a search in
        // progress.
        view.updateContinueButtonState(if (reservationInProgress) State.LOADING else State.ENABLED)
    }

    /**
     * Runs on first attach: it fills the form from the selected fares, attaches the view as
     * listener and renders the overview. The price alert message is shown only when CMS data is
     * already cached, because nothing is fetched here.
     */
    override fun onFirstAttach() {
        prefillSearchFormFromSession()
        searchFormGarvoriaHelper.setListener(view)
        showJourneyDetails()
        cmsStaticDataProvider.getCachedStaticData()?.let { response ->
            view.setPriceAlertMessage(response.exploreDealsMessages.priceAlertMessage)
        }
        loyaltyCreditProvider.getCreditOrRefreshInBackground()
    }

    /**
     * Maps the failure reason, shifted down by one, to an alert. Reason 1 gives the offline alert
     * with retry, 5 checks the server error code, 8 shows service unavailable, and anything else
     * gives the generic retry alert.
     */
    override fun addReviewListener(review: Result.Failure<JourneyReview>) {
        view.hideLoading3()
        val reason = review.reason - 1
        when (reason) {
            0 -> showRetryableOfflineAlert("make_reservation", ::makeExploreDealsReservation)
            else -> {
                val errorResponse = review.errorResponse
                when (reason) {
                    // Only the quota-controlled and mandatory reservation codes get the configured
                    // dialog, which has no retry. Any other code at reason 5, including a missing
                    // error response, falls to the generic retry.
                    4 -> when (errorResponse?.error) {
                        "failed_reserve_quota_controlled_ticket",
                        "failed_reserve_mandatory" -> {
                            analyticsProvider.trackEvent(
                                AnalyticsEvent.ErrorShown,
                                mapOf("error_type" to errorResponse?.error)
                            )
                            view.showAlertDialogWithDefaults(
                                configManager.reservationErrorTitle(),
                                configManager.reservationErrorMessage(),
                                AlertAction("OK", NoOpHandler)
                            )
                        }
                        else -> showGenericError(::makeExploreDealsReservation)
                    }
                    7 -> showServiceUnavailableError(errorResponse)
                    else -> showGenericError(::makeExploreDealsReservation)
                }
            }
        }
    }

    fun showGenericError(onRetry: () -> Unit) {
        // Logs a generic_error event before it shows a retry alert with the configured message;
        // onRetry is passed on to that alert.
        analyticsProvider.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "generic_error"))
        showRetryAlert(configManager.genericErrorMessage(), null, onRetry)
    }

    private suspend fun applyDetails() {
        // Runs the reservation request as a one-shot object built around this presenter.
        MakeReservationRequestCoroutine(this)()
    }

    override suspend fun persistReview(value: JourneyReview) {
        // Waits for any loyalty job first, then binds the review. After that it clears the reward
        // delegate set in makeExploreDealsReservation and opens the ticket review.
        loyaltyJob?.join()
        reservationHelper.bindReview(value, view)
        loyaltyCreditProvider.setRewardDelegate(null)
        view.openTicketReview()
    }

    override fun onViewTaken() {
        super.onViewTaken()
        // Runs each time a view is taken: it sets the DEALFINDER search mode, refreshes passenger
        // counts, clears form errors and restores the button state.
        searchFormParametersProvider.showDialog(SearchFormParametersProviderImpl.SearchMode.DEALFINDER)
        view.showPassengerCounts(searchFormParametersProvider.getTitle())
        searchFormGarvoriaHelper.clearErrors()
        updateSubmitState()
    }

    override fun onStop() {
        // Only the loyalty job is cancelled here; the details job keeps running.
        loyaltyJob?.cancel()
    }

    override fun onStart() {
        view.finishScreen()
    }

    override fun showOutboundPicker() {
        if (reservationInProgress) return
        // Logs the passenger-selection tap, tagged with the view's screen name, before it opens
        // the next screen.
        analyticsProvider.trackEvent(
            AnalyticsEvent.BookingSearchEvent,
            mapOf(
                "booking_search_step" to "passenger_selection",
                "action" to "select_passengers_tapped",
                "location_id" to view.screenName
            )
        )
        view.openSupportScreen()
    }

    override fun setReturnTrip(returnTrip: Boolean) {
        if (reservationInProgress) return
        // Does nothing without journey options. When returnTrip is true the picker gets
        // journeysFor(true) and the selected outbound fare's hour; when it is false, it gets
        // journeysFor(false) and the inbound fare's hour.
        silverSeekResultsProvider.journeyOptions?.let { journeyResults ->
            val journeyList = journeyResults.journeysFor(returnTrip)
            val selectedJourney = if (returnTrip) {
                silverSeekResultsProvider.selectedOutboundFare
            } else {
                silverSeekResultsProvider.selectedInboundFare
            }
            view.showOtherTimesPopup(journeyList, selectedJourney?.availableHour, returnTrip)
        }
    }

    override fun selectJourney(code: String) {
        if (reservationInProgress) return
        searchFormGarvoriaHelper.showError(code, view.screenName)
    }

    override fun showFilters() {
        if (reservationInProgress) return
        searchFormGarvoriaHelper.showMessage(view.screenName)
    }

    override fun submitForm() {
        if (reservationInProgress) return
        analyticsProvider.trackEvent(
            AnalyticsEvent.BookingSearchEvent,
            mapOf("booking_search_step" to "booking_search", "action" to "fare_search_tapped", "location_id" to view.screenName)
        )
        syteRoResultsProvider.setLoading(true)
        // An invalid form shows its message and returns before reservationInProgress is set, so
        // the other handlers stay usable.
        syteRoHelper.validationMessage()?.let { errorMessage ->
            analyticsProvider.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "search_parameters_invalid"))
            view.showAlertDialogWithDefaults(errorMessage, positiveAction = AlertAction("OK", NoOpHandler))
            return
        }
        // Earlier results are cleared before the search coroutine starts, and the search event is
        // tracked without waiting for it.
        syteRoResultsProvider.setSyteRoResponse(null)
        val formParams = syteRoHelper.prepareSearch()
        reservationInProgress = true
        view.updateContinueButtonState(State.LOADING)
        launch {
            fetchSyteRoResults(formParams)
        }
        trackSearchEvent()
    }

    override fun showFareResults(dapId: Int, isInbound: Boolean) {
        val dealResults = silverSeekResultsProvider.journeyOptions
        val deals = if (isInbound) dealResults?.outboundExploreDealsJourneys else dealResults?.inboundExploreDealsJourneys
        // Stores the index of the first journey whose availableHour equals dapId. The alert shows
        // only when the chosen list is null or has no match, but the form and overview are
        // refreshed either way.
        deals?.indexOfFirst { it.availableHour == dapId }
            ?.takeIf { it >= 0 }
            ?.let {
                if (isInbound) {
                    silverSeekResultsProvider.setOutboundIndex(it)
                } else {
                    silverSeekResultsProvider.setInboundIndex(it)
                }
            } ?: view.showAlertDialogWithDefaults(
            "No journey available in selected hour",
            positiveAction = AlertAction("OK", NoOpHandler)
        )
        prefillSearchFormFromSession()
        showJourneyDetails()
        // For dapId 14 the tracked label is Between 14:00 - 15:00.
        val label = "Between $dapId:00 - ${dapId + 1}:00"
        analyticsHelper.trackSelectContent("Dealfinder other times", label)
    }

    override fun clearResults() {
        view.hideLoading3()
    }

    fun showJourneyDetails() {
        // Builds the overview from the selected fares plus, for each direction, the journey count
        // minus one, so three outbound journeys give 2. With no outbound fare it logs an
        // IllegalStateException instead, and the search event is tracked in both cases.
        silverSeekResultsProvider.selectedOutboundFare?.let { outbound ->
            val inbound = silverSeekResultsProvider.selectedInboundFare
            val resultsList = silverSeekResultsProvider.journeyOptions
            ExploreDealsJourneyDetailsViewData(
                outbound.toViewData(),
                inbound?.toViewData(),
                resultsList.journeysFor(true).size - 1,
                resultsList.journeysFor(false).size - 1
            ).also(view::showTicketOverview)
        } ?: logger.logError(IllegalStateException("No outbound journey data found."))
        trackSearchEvent()
    }

    private suspend fun fetchSyteRoResults(formParams: SyteRoRequestParameters) {
        // The fetch runs inside the coroutine launched by submitForm.
        FetchSyteRoResultsJob(this, formParams)()
    }

    override fun onRewardLoaded(reward: LoyaltyRewardResponse) {
        // Either reward outcome cancels the loyalty job, which lets a waiting persistReview
        // continue.
        loyaltyJob?.cancel()
    }

    override fun onRewardError() {
        loyaltyJob?.cancel()
    }

    /**
     * When logged in, it starts the details coroutine unless one is active and shows a progress
     * message. The loyalty steps run only when loyalty is enabled, the user has opted in and at
     * least one leg is eligible. When logged out, it opens login with a delegate that runs this
     * method again once the user is logged in.
     */
    fun makeExploreDealsReservation() {
        if (sessionProvider.isLoggedIn()) {
            if (detailsJob?.isActive == true) return
            view.showGenericError("Applying your journey details", "Confirming your passengers and railcards", false)
            detailsJob = launch {
                applyDetails()
            }
            if (configManager.isLoyaltyEnabled()) {
                val session = sessionProvider.getUserInfo()
                if (session?.loyaltyStatus != SessionProvider.OptInStatus.OPTED_IN) return
                val primaryEligible = outboundJourneyFareResponse.isEligibleForLoyalty
                val returnEligible = inboundJourneyFareResponse?.isEligibleForLoyalty == true
                if (!primaryEligible && !returnEligible) return
                loyaltyCreditProvider.setRewardDelegate(this)
                // The delegate is set even when a loyalty job is already active; in that case no
                // second job or fetch starts.
                if (loyaltyJob?.isActive == true) return
                loyaltyJob = launch {
                    applyLoyalty()
                }
                loyaltyCreditProvider.fetchLoyaltyCreditReward(
                    outboundJourneyFareResponse.journeyOptionToken,
                    outboundTicketId,
                    inboundJourneyFareResponse?.journeyOptionToken,
                    inboundTicketId
                )
            }
        } else {
            // The isCreateAccount flag comes from comparing the outbound and inbound ticket ids
            // and fare responses.
            view.navigateWithDefaults(
                replacementScreen = object : LoginDelegate {
                    override fun onLogin() {
                        if (sessionProvider.isLoggedIn()) {
                            makeExploreDealsReservation()
                        }
                    }
                },
                screenName = ScreenName.Retail,
                isCreateAccount = reservationHelper.areFaresEquivalent(
                    outboundTicketId,
                    outboundJourneyFareResponse,
                    inboundTicketId,
                    inboundJourneyFareResponse
                )
            )
        }
    }

    fun trackSearchEvent() {
        val budgetType = searchFormParametersProvider.stationList.budgetType
        // The route is built from the current form state with all four createRoute arguments null,
        // then tracked with the station list's budget type.
        val searchParams = syteRoHelper.searchFormState.createRoute(null, null, null, null)
        syteRoHelper.trackSearch(searchParams, budgetType)
    }

    private fun applyLoyalty() {
        check(outboundTicketId != null)
    }

    /**
     * When the chosen deal is a first class fare, standard tickets are removed. Returns null when no tickets
     * remain, and the first ticket wins on a tie. Example: tickets of 1200 and 950 pennies give
     * the 950 one's id.
     */
    fun findCheapestTicketId(journeyFareResponse: JourneyFareResponse): String? {
        return journeyFareResponse.tickets
            .filterNot { !it.isFirstClass && silverSeekResultsProvider.selectedOutboundFare?.ticket?.isFirstClass == true }
            .minByOrNull { it.getTotalToPayInPennies(configManager.pricingMode()) }
            ?.id
    }
}
