/*
 * Drives the home screen's change-of-journey and first-class upgrade spotlights for a stored
 * journey. Lifecycle hooks (onStart, onStop) register this helper with the location provider;
 * location callbacks then pick a footer type through showSpotlightFooter and may launch an
 * alternate-train search. Search outcomes come back through onSuccess and onError, which ask the
 * presenter to refresh. The upgrade path gets candidates from UpgradeRepository, and
 * makeReservation reserves the first-class ticket and turns failure reasons into dialogs. onAttach
 * must supply the presenter and view before callbacks can reach the UI, and onRefresh drops them
 * again.
 */
package core.screen.home

import app.analytics2.AnalyticsEvent
import app.analytics2.SpotlightType
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl as AppRunServices
import app.config.ConfigManager
import app.sytero.SyteRoReason
import app.sytero.SyteRoTrigger
import app.sytero.alternatetrains.AlternateTrainIneligibleException
import app.sytero.alternatetrains.AlternateTrainsResultsImpl
import app.sytero.alternatetrains.AlternateTrainsSearchRecord
import app.sytero.alternatetrains.AlternateTrainsSearchesProvider
import app.sytero.alternatetrains.AlternateTrainsView
import app.sytero.alternatetrains.FirstClassUpgradeIneligibleException
import app.sytero.alternatetrains.UpgradeCandidates
import app.sytero.alternatetrains.UpgradeRepository
import app.journey5.JourneyRepository
import app.location2.LocationConsumer
import app.location2.LocationListener
import app.location2.LocationProvider
import app.model.codec.GeoLocation
import app.presenter.AlertAction
import confirmation.EvleTraDetailsProviderImpl
import confirmation.SpotlightType as SpotlightType2
import core.screen.home.SpotlightType as SpotlightFooterType
import confirmation.UpgradeState
import `in`.ReviewJourneyRepository
import app.search2.StationView
import app.search2.TicketType2
import services.AppServices
import app.util.DiscountUtils.earlierFlexiTickets as earlierTrains
import app.util.DiscountUtils.genericFlexiTickets as genericFlexing
import app.util.DiscountUtils.laterFlexiTickets as laterTrains
import app.time.Clock
import app.time.toDateTime
import lorrovia.recentjourney.JourneyEventListener
import app.booking.ReservationHelperImpl as FlexingFareValidatorImpl
import app.booking.Logger
import app.time.TimeUtils
import app.booking.DateTimeUtils
import core.model.sytero.SyteRoResponse
import core.model.sytero.JourneyFareResponse
import journey2.Journey2
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Acts as its own coroutine scope and as the callback target for location, alternate-train and
 * upgrade results, so all of these routes end in the methods below.
 */
class HomeSpotlightHelperImpl(
    private val config: ConfigManager,
    private val analytics: AppServices,
    private val appRunServices: AppRunServices,
    private val reservationRepository: ReviewJourneyRepository,
    private val evleTraDetails: EvleTraDetailsProviderImpl,
    private val alternateTrainsView: AlternateTrainsView,
    private val upgradeRepository: UpgradeRepository,
    private val searchesProvider: AlternateTrainsSearchesProvider,
    private val journeyRepository: JourneyRepository,
    private val stationView: StationView,
    private val spotlightProvider: SpotlightProvider,
    private val flexingFareValidator: FlexingFareValidatorImpl,
    private val locationProvider: LocationProvider,
    private val missedTrainHandler: JourneyEventListener,
    private val journeyMarker: UpgradeState,
) : HomeOffersActions, CoroutineScope,
    LocationConsumer, LocationListener {
    private val clock: Clock = Clock.Default
    /**
     * A SupervisorJob lets one failing launched search or reservation end without cancelling the
     * other children of this scope.
     */
    private val job = SupervisorJob()
    private val logger = Logger("HomeSpotlightHelper")
    private val durationChecker = DateTimeUtils()

    /**
     * Shared by the upgrade-options fetch, the upgrade search and the reservation, so
     * onJourneyViewTracked returns early while any of them is active.
     */
    private var reservationJob: Job? = null
    private var spotlightJob: Job? = null
    private var presenter: HomePresenterBase? = null
    private var view: HomeOffersView? = null

    /**
     * Maps each footer type that can trigger an alternate-train search to the reason sent with it;
     * types missing here, such as MISSED_TRAIN, never start a search.
     */
    private val spotlightReasons: Map<SpotlightFooterType, SyteRoReason> = mapOf(
        SpotlightFooterType.EARLIER_TRAINS to SyteRoReason.EARLIER_TRAINS,
        SpotlightFooterType.EARLIER_FLEXI_TRAINS to SyteRoReason.EARLIER_FLEXI_TRAINS,
        SpotlightFooterType.LATER_TRAINS to SyteRoReason.LATER_TRAINS,
        SpotlightFooterType.LATER_FLEXI_TRAINS to SyteRoReason.LATER_FLEXI_TRAINS,
        SpotlightFooterType.GENERIC_FLEXING to SyteRoReason.GENERIC_FLEXING
    )

    init {
        // Registers this helper with the upgrade repository once, at construction, together with
        // an UPGRADE_CLASS trigger.
        upgradeRepository.setDelegate(this, SyteRoTrigger(false, true, "HomeScreenCojSpotlight", SyteRoReason.UPGRADE_CLASS))
    }

    override val coroutineContext: CoroutineContext
        get() = appRunServices.dispatcher + job

    /**
     * Unregisters from location updates and clears presenter and view, so later callbacks fall
     * through their safe calls without touching the UI.
     */
    override fun onRefresh() {
        locationProvider.removeActive(this)
        presenter = null
        view = null
    }

    /**
     * Clears any stored location and falls back to the generic flexing footer, the only footer
     * type that does not depend on a location.
     */
    override fun onStarted() {
        logger.debug("Location permission is denied - never ask location")
        locationProvider.clearLocation()
        showSpotlightFooter(listOf(SpotlightFooterType.GENERIC_FLEXING))
    }

    override fun onStale() {
        logger.debug("Location fetch failed - update spotlight")
        presenter?.onSpotlightDataUpdated()
    }

    /**
     * Opens the earlier-trains alternative: records analytics and spotlight type, marks the
     * journey as outbound, and hands the alternate-trains view the cached search response with its
     * outbound journeys replaced by the earlier options.
     */
    override fun onJourneySelected(journey: Journey2, flexi: Boolean) {
        onEventTracked(AnalyticsEvent.SelectContent, SpotlightType.COJEarlierSpotlight)
        evleTraDetails.setSpotlightType(SpotlightType2.CojEarlierSpotlight)
        journeyMarker.setOutboundJourney(journey, true)
        evleTraDetails.isPriceChanged = false
        stationView.showDetails(TicketType2.SINGLE)
        val findCandidate = searchesProvider.getResultsFor(journey)
        // If no cached results exist for the journey, or they carry no response, the view receives
        // null.
        alternateTrainsView.setSyteRoResponse(findCandidate?.let {
            val trains = earlierTrains(it, journey, toDateTime(clock.now()), flexi)
            it.syteRoResponse?.copy(outboundJourneys = trains)
        })
        view?.finishScreen()
    }

    /**
     * Same flow as onJourneySelected, but for the generic flexing spotlight, whose filter uses
     * only the results and the current time, not the journey.
     */
    override fun onJourneyDismissed(journey: Journey2) {
        onEventTracked(AnalyticsEvent.SelectContent, SpotlightType.COJGenericFlexingSpotlight)
        evleTraDetails.setSpotlightType(SpotlightType2.CojGenericFlexingSpotlight)
        journeyMarker.setOutboundJourney(journey, true)
        evleTraDetails.isPriceChanged = false
        stationView.showDetails(TicketType2.SINGLE)
        val findCandidate = searchesProvider.getResultsFor(journey)
        alternateTrainsView.setSyteRoResponse(findCandidate?.let {
            val trains = genericFlexing(it, toDateTime(clock.now()))
            it.syteRoResponse?.copy(outboundJourneys = trains)
        })
        view?.finishScreen()
    }

    /**
     * Location callback: if the first stored journey is classed as missed, the missed-train
     * handler is told before the time-based footers are evaluated. The location value itself is
     * not read.
     */
    override fun onLocation(location: GeoLocation?) {
        val journeys = journeyRepository.findJourney(null)?.journeys
        val nextJourney = journeys?.firstOrNull()
        nextJourney?.let {
            val findCojTypesForJourney = spotlightProvider.getSpotlightTypes(it, false, false)
            if (findCojTypesForJourney.contains(SpotlightFooterType.MISSED_TRAIN)) {
                missedTrainHandler.setJourneyWasMissed(it)
            }
        }
        showSpotlightFooter(
            listOf(
                SpotlightFooterType.LATER_TRAINS,
                SpotlightFooterType.EARLIER_TRAINS,
                SpotlightFooterType.EARLIER_FLEXI_TRAINS,
                SpotlightFooterType.LATER_FLEXI_TRAINS
            )
        )
    }

    /**
     * Same flow as onJourneySelected, but it filters the cached results down to later trains.
     */
    override fun onJourneyToggled(journey: Journey2, flexi: Boolean) {
        onEventTracked(AnalyticsEvent.SelectContent, SpotlightType.COJLaterSpotlight)
        evleTraDetails.setSpotlightType(SpotlightType2.CojLaterSpotlight)
        journeyMarker.setOutboundJourney(journey, true)
        evleTraDetails.isPriceChanged = false
        stationView.showDetails(TicketType2.SINGLE)
        val findCandidate = searchesProvider.getResultsFor(journey)
        alternateTrainsView.setSyteRoResponse(findCandidate?.let {
            val trains = laterTrains(it, journey, toDateTime(clock.now()), flexi)
            it.syteRoResponse?.copy(outboundJourneys = trains)
        })
        view?.finishScreen()
    }

    /**
     * Any other exception type is logged; ineligibility is an expected outcome and is not logged.
     * The presenter refreshes in both cases.
     */
    override fun onError(response: Result.Failure<*>, journey: Journey2) {
        val throwable = response.exception
        if (throwable !is AlternateTrainIneligibleException) {
            logger.logException(throwable ?: Exception("Fare search failed"))
        }
        presenter?.onSpotlightDataUpdated()
    }

    override fun onSuccess(response: AlternateTrainsResultsImpl, journey: Journey2) {
        presenter?.onSpotlightDataUpdated()
    }

    /**
     * Picks the footer to show for the first stored journey and, when needed, starts an
     * alternate-train search whose outcome arrives in onSuccess or onError.
     */
    private fun showSpotlightFooter(predicates: List<SpotlightFooterType>) {
        // Only the first stored journey is considered. A null or empty list is skipped.
        journeyRepository.findJourney(null)?.journeys?.firstOrNull()?.let { nextJourney ->
            val cojTypes = spotlightProvider.getSpotlightTypes(nextJourney, false, false)
            // The order of the provider's types decides the winner, not the order of predicates;
            // e.g. types [EARLIER_TRAINS, LATER_TRAINS] with predicates [LATER_TRAINS,
            // EARLIER_TRAINS] yield EARLIER_TRAINS.
            val footerType = cojTypes.find { it in predicates }

            // With no matching type there is nothing to search, so the presenter is refreshed
            // straight away.
            if (footerType == null) {
                presenter?.onSpotlightDataUpdated()
                return
            }
            val hasCandidate = searchesProvider.getResultsFor(nextJourney) != null
            val lastSearchReason = searchesProvider.lastSearchRecord?.searchReason

            // A new search is only skipped when a candidate exists for the same reason as the last search
            val needsSearch = if (lastSearchReason != null) {
                // Example: if the last search had reason LATER_TRAINS, a candidate exists and
                // footerType is LATER_TRAINS, no search runs; if footerType is EARLIER_TRAINS, the
                // reasons differ and a search runs. With no earlier search, one always runs.
                !(hasCandidate && spotlightReasons[footerType] == lastSearchReason)
            } else {
                true
            }
            // The cached candidate is reused here, and the presenter is not notified.
            if (!needsSearch) {
                return
            }

            val spotlightReason = spotlightReasons[footerType]
            if (spotlightReason == null) {
                logger.debug("CojSyteRoReason was not found for SpotlightFooterType $footerType")
                return
            }

            val trigger = SyteRoTrigger(false, true, "HomeScreenCojSpotlight", spotlightReason)

            // With the feature off nothing is launched, and the presenter is not refreshed from
            // this path.
            if (config.isCojSpotlightEnabled()) {
                // A search still in flight blocks a new one; the new request is dropped, not
                // queued.
                if (spotlightJob?.isActive != true) {
                    spotlightJob = launch {
                        searchesProvider.searchAlternateTrains(this@HomeSpotlightHelperImpl, nextJourney, trigger)
                    }
                }
            }
        }
    }

    /**
     * For the first active journey, may prefetch upgrade options and, before departure, start the
     * location-driven spotlight flow.
     */
    override fun onStart() {
        val nextJourney = findActiveJourney()
        nextJourney?.let {
            // Fetches upgrade options only when nothing can be built from what the repository
            // already holds, and only if no reservation-related job is running.
            if (config.isFirstClassUpgradeEnabled() && upgradeRepository.createUpgradeCandidates(nextJourney) == null) {
                if (reservationJob?.isActive != true) {
                    reservationJob = launch {
                        upgradeRepository.fetchUpgradeOptions(nextJourney)
                    }
                }
            }
            if (config.isCojSpotlightEnabled()) {
                val departureDateTime = clock.now()
                val departureDateTime1 = nextJourney.departureDateTime
                // The location flow is considered only when the journey has a departure time and
                // the current clock time passes the before-check against it; otherwise nothing
                // happens here.
                val isBeforeDateTime = departureDateTime1 != null &&
                    durationChecker.isBeforeDateTime(com.soywiz.klock.DateTime.fromUnix(departureDateTime), departureDateTime1.toDateTimeTz())
                if (isBeforeDateTime) {
                    locationProvider.register(this)
                    // A running provider delivers the result later through onLocation. An already
                    // fetched one gets no new request, and the generic footer is evaluated at
                    // once; in any other state nothing more happens here.
                    if (locationProvider.isRunning()) {
                        locationProvider.requestLocation(this, config.locationUpdateInterval())
                    } else if (locationProvider.isFetched()) {
                        showSpotlightFooter(listOf(SpotlightFooterType.GENERIC_FLEXING))
                    }
                }
            }
        }
    }

    /**
     * Must run before callbacks can update the UI; until then presenter and view are null.
     */
    override fun onAttach(presenter: HomePresenterBase, view: HomeOffersView?) {
        this.presenter = presenter
        this.view = view
    }

    /**
     * The presenter always refreshes, but only a foreground search goes on to reserve or hide the
     * loading indicator.
     */
    override fun onCandidatesFound(candidates: UpgradeCandidates, fromCache: Boolean, isBackgroundSearch: Boolean, journey: Journey2) {
        presenter?.onSpotlightDataUpdated()

        if (!isBackgroundSearch) {
            val firstClassTicketId = candidates.upgradeTicket?.id

            val firstClassJourney = candidates.journey

            // A reservation needs both the first-class journey and its ticket id; without either,
            // loading is just hidden.
            if (firstClassJourney != null && firstClassTicketId != null) {
                makeReservation(candidates.syteRoResponse, firstClassJourney, firstClassTicketId, journey)
            } else {
                view?.hideLoading3()
            }
        }
    }

    /**
     * Returns the first stored journey whose fulfilment is not 3 and that is not a third-party
     * import, or null if none qualifies or nothing is stored.
     */
    private fun findActiveJourney(): Journey2? {
        val journey = journeyRepository.findJourney(null)
        val journeys = journey?.journeys
        val find = journeys?.find { journey2 ->
            journey2.fulfilment != 3 && !journey2.isThirdPartyImport
        }
        return find
    }

    /**
     * Re-runs the spotlight flow only if the last alternate-train search was for a different
     * journey or change-of-journey type than the one now current.
     */
    override fun onStop() {
        val nextJourney = findActiveJourney() ?: return
        val footerType = spotlightProvider.getChangeOfJourneyType(nextJourney) ?: return
        val lastSearchRecord = searchesProvider.lastSearchRecord
        if (lastSearchRecord != null && config.isCojSpotlightEnabled()) {
            // The record is compared with != (equals), so the comparison depends on how
            // AlternateTrainsSearchRecord defines equality.
            val currentSearch = AlternateTrainsSearchRecord(nextJourney, footerType)
            if (lastSearchRecord != currentSearch) {
                // Drops any pending location request for this helper before a new one is issued.
                locationProvider.removePending(this)
                if (locationProvider.isRunning()) {
                    locationProvider.requestLocation(this, config.locationUpdateInterval())
                } else if (locationProvider.isFetched()) {
                    showSpotlightFooter(listOf(SpotlightFooterType.GENERIC_FLEXING))
                }
            }
        }
    }

    /**
     * Same fallback as onStarted, but any stored location is kept.
     */
    override fun onStopped() {
        logger.debug("Location permission is denied")
        showSpotlightFooter(listOf(SpotlightFooterType.GENERIC_FLEXING))
    }

    /**
     * Sends the spotlight type's string form as both creative name and creative slot.
     */
    override fun onEventTracked(event: AnalyticsEvent, upgradeSpotlightType: SpotlightType) {
        val map = mapOf(
            "creative_name" to upgradeSpotlightType.toString(),
            "creative_slot" to upgradeSpotlightType.toString()
        )
        analytics.trackEvent(event, map)
    }

    override fun onViewTracked(spotlightType: SpotlightType?) {
        spotlightType?.let { onEventTracked(AnalyticsEvent.SelectContent, it) }
    }

    /**
     * Starts the upgrade flow for a viewed journey: reserves directly when upgrade candidates can
     * be built, otherwise launches an upgrade search whose result comes back through
     * onCandidatesFound or onSearchResult.
     */
    override fun onJourneyViewTracked(journey: Journey2, spotlightType: SpotlightType?) {
        onViewTracked(spotlightType)
        // A fetch or reservation already running wins; the view is still tracked, but no loading
        // indicator or new work starts.
        if (reservationJob?.isActive == true) {
            return
        }

        evleTraDetails.setSpotlightType(SpotlightType2.CojUpgradeSpotlight)
        val sureThingAndCandidate = upgradeRepository.createUpgradeCandidates(journey)
        val firstClassJourney = sureThingAndCandidate?.journey
        val firstClassTicketId = sureThingAndCandidate?.upgradeTicket?.id

        // Loading is shown before either branch, so every outcome path must call hideLoading3.
        view?.setLoading3(true)
        if (firstClassJourney != null && firstClassTicketId != null) {
            makeReservation(sureThingAndCandidate.syteRoResponse, firstClassJourney, firstClassTicketId, journey)
        } else {
            // This trigger differs from the one given in init in its two flags, and the search is
            // launched without the isActive guard used in onStart.
            val trigger = SyteRoTrigger(true, false, "HomeScreenCojSpotlight", SyteRoReason.UPGRADE_CLASS)
            reservationJob = launch {
                upgradeRepository.fetchUpgradeSearch(this@HomeSpotlightHelperImpl, journey, trigger)
            }
        }
    }

    override fun onFailed() {
    }

    /**
     * Hides loading on every failure, logs all but upgrade ineligibility, and refreshes the
     * presenter.
     */
    override fun onSearchResult(
        response: Result.Failure<SyteRoResponse>,
        isBackgroundSearch: Boolean,
        journey: Journey2
    ) {
        view?.hideLoading3()
        val throwable = response.exception
        if (throwable !is FirstClassUpgradeIneligibleException) {
            logger.logException(throwable ?: Exception("Fare search failed"))
        }
        presenter?.onSpotlightDataUpdated()
    }

    /**
     * Fills the alternate-trains view from the chosen fare, then reserves the ticket in a
     * coroutine. The new job replaces reservationJob without checking whether an earlier one is
     * active.
     */
    private fun makeReservation(
        response: SyteRoResponse?,
        journeyFare: JourneyFareResponse,
        ticketId: String,
        journey: Journey2
    ) {
        // The fare's id goes into setFormattedTime and the ticket id into setSubtitle, exactly as
        // passed.
        alternateTrainsView.setSyteRoResponse(response)
        alternateTrainsView.setFormattedTime(journeyFare.id)
        alternateTrainsView.setSubtitle(ticketId)

        reservationJob = launch {
            // Reserves using the fare's journey option token and the ticket id; the two trailing
            // arguments are passed as null.
            when (val response = reservationRepository.makeReservation(journeyFare.journeyOptionToken, ticketId, null, null)) {
                is Result.Success -> {
                    val review = response.data
                    // On success the journey is marked outbound with false, unlike the true used
                    // by the change-of-journey handlers, and the review is bound to the view.
                    journeyMarker.setOutboundJourney(journey, false)
                    evleTraDetails.isPriceChanged = false
                    flexingFareValidator.bindReview(review, view)
                    view?.hideLoading3()
                    view?.dismissDialog()
                }
                is Result.Failure -> {
                    view?.hideLoading3()
                    // Branches on the failure's numeric reason. Reasons 0 and 4, and any unlisted
                    // reason, offer a retry that re-enters onJourneyViewTracked for the same
                    // journey.
                    when (response.reason) {
                        0 -> {
                            val retry = { onJourneyViewTracked(journey, null) }
                            val title = config.networkErrorTitle()
                            val message = config.networkErrorMessage()
                            view?.showAlertDialog(title, message, AlertAction("Retry", retry), AlertAction("Cancel", { }))
                        }
                        // Two known reservation error codes are tracked under their own error
                        // types and end in a plain OK dialog; any other code gets the generic
                        // retry.
                        4 -> {
                            val errorRequest = response.errorResponse
                            when (errorRequest?.error) {
                                "failed_reserve_quota_controlled_ticket" -> {
                                    analytics.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "failed_reserve_quota_controlled_ticket"))
                                    showErrorDialog()
                                }
                                "failed_reserve_mandatory" -> {
                                    analytics.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "no_mandatory_reservations_available"))
                                    showErrorDialog()
                                }
                                else -> {
                                    showRetryError { onJourneyViewTracked(journey, null) }
                                }
                            }
                        }
                        // Shows the server's error description, or the configured default when
                        // that description is null or empty.
                        7 -> {
                            analytics.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "service_unavailable"))
                            val errorResponse = response.errorResponse
                            var description = errorResponse?.errorDescription
                            if (description.isNullOrEmpty()) {
                                description = config.defaultErrorMessage()
                            }
                            view?.showErrorMessage(description)
                        }
                        else -> {
                            showRetryError { onJourneyViewTracked(journey, null) }
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Records a generic error and shows the generic title with Retry running the given action and
     * Cancel doing nothing.
     */
    private fun showRetryError(action: () -> Unit) {
        analytics.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "generic_error"))
        view?.showAlertDialog(
            config.genericErrorTitle(),
            positive = AlertAction("Retry", action),
            negative = AlertAction("Cancel", { })
        )
    }

    /**
     * Shows the configured reservation error with a single OK button that only closes the dialog.
     */
    private fun showErrorDialog() {
        view?.showAlertDialog(config.reservationErrorTitle(), config.reservationErrorMessage(), AlertAction("OK", { }))
    }

    companion object
}
