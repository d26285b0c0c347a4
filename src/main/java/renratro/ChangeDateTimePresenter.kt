/*
 * Drives the change date-or-time screen. It copies the booked outbound journey, and the inbound
 * one if present, from the upgrade state into the shared search form, then shows date-times and a
 * summary. On search, it builds request parameters and launches a fetch in a coroutine. The form
 * state reached through syteRoHelper is shared, and so is isSearching, which blocks every user
 * handler while set and selects the view's loading state. onJourneyLoaded must assign the lateinit
 * outboundJourney before onSearchTapped reads it.
 */
package renratro

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.SearchPresenter
import app.booking3.JourneyFormatter
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.sytero.SyteRoReason
import app.sytero.SyteRoTrigger
import app.sytero.alternatetrains.AlternateTrainsView
import app.sytero.alternatetrains.FareSelectionState
import app.fare.search.JourneyParameters as JourneyDateTime
import app.fare.search.JourneyParameters
import app.fare.search.SyteRoRequestParameters
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.presenter.PresenterStateException
import app.search2.SearchFormPresenter
import app.search2.StationView
import app.search2.TicketType2
import app.session2.SessionManagerImpl
import app.stations.StationsCache
import app.stations.StationsSource
import app.trace.NetworkTraceRepository
import app.util.DiscountUtils
import core.model.Station
import core.model.StationsResponse
import core.repository.syteRo.SyteRoRepository
import core.repository.syteRo.NetworkSyteRoRepository
import confirmation.UpgradeState
import confirmation.UpgradeStateImpl
import datetime.SearchFormDateTimeHelper as Clock
import datetime.DateFormatterImpl
import journey2.Journey2
import kotlinx.coroutines.launch
import torrarix.SearchFormGarvoriaHelper
import torrarix.SearchFormView

class ChangeDateTimePresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    configManager: ConfigManager,
    searchFormDateTimeHelper: DateFormatterImpl,
    searchFormParametersProvider: SearchFormPresenter,
    syteRoResultsProvider: FareSelectionState,
    syteRoRepository: NetworkSyteRoRepository,
    stationProvider: StationsCache,
    syteRoHelper: SearchPresenter,
    searchFormGarvoriaHelper: SearchFormGarvoriaHelper,
    cojDetailsProvider: UpgradeStateImpl,
    traceRepository: NetworkTraceRepository
) : ChangeDateTimeBase(
    dispatchers = dispatchers,
    configManager = configManager,
    sessionManager = sessionManager,
    analyticsProvider = analyticsProvider,
    traceRepository = traceRepository
) {
    companion object {
    }

    /**
     * Each collaborator is held under an interface or narrower type. The internal ones, and
     * isSearching, are visible to other code in the module, including SyteRoResultsFetcher, which
     * is given this presenter.
     */
    private val analyticsProvider: AnalyticsTracker = analyticsProvider
    internal val configManager: SettingsStore = configManager
    private val searchFormDateTimeHelper: Clock = searchFormDateTimeHelper
    private val searchFormParametersProvider: StationView = searchFormParametersProvider
    internal val syteRoResultsProvider: AlternateTrainsView = syteRoResultsProvider
    internal val syteRoRepository: SyteRoRepository = syteRoRepository
    private val stationProvider: StationsSource = stationProvider
    internal val syteRoHelper: SearchPresenter = syteRoHelper
    private val searchFormGarvoriaHelper: SearchFormView = searchFormGarvoriaHelper
    private val cojDetailsProvider: UpgradeState = cojDetailsProvider
    /**
     * Assigned by onJourneyLoaded once the upgrade state supplies an outbound journey. Reading it
     * before that, for example on a search tap before loading, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var outboundJourney: Journey2
    /**
     * Null for a single journey. When it is non-null, the ticket type is RETURN and the inbound
     * time and return details are shown.
     */
    private var inboundJourney: Journey2? = null
    /**
     * Set when a search is launched. Every user handler except back returns early while it is
     * true, and updateViewState maps it to LOADING. Within this class, it is cleared only when the
     * view is dropped.
     */
    internal var isSearching: Boolean = false

    /**
     * Clearing the flag on detach means a view attached later starts ENABLED rather than stuck in
     * LOADING.
     */
    override fun onViewDropped() {
        this.isSearching = false
    }

    override fun onFirstAttach() {
        // Garvoria helper results go straight to the view; wired once, on first attach.
        this.searchFormGarvoriaHelper.setListener(this.view)
    }

    override fun onViewTaken() {
        super.onViewTaken()
        val searchFormView: StationView = this.searchFormParametersProvider
        // The search form is put into COJ mode before its stored times are read.
        searchFormView.showDialog(SearchFormPresenter.SearchMode.COJ)
        val departureTime: Double = searchFormView.stationList.outboundTime.dateTime
        // A compareTo result below zero means the stored outbound time is earlier than the
        // earliest allowed time. For example, stored 100.0 against earliest 150.0 takes the
        // default branch, while an equal value keeps the stored time.
        if (departureTime.compareTo(this.searchFormDateTimeHelper.earliestDateTime(null)) < 0) {
            // The stored outbound time is in the past: fall back to default outbound and return times
            val outboundTime: Double = this.searchFormDateTimeHelper.defaultOutboundDateTime(searchFormView.stationList.ticketType == TicketType2.RETURN, null)
            // Each time is written back with the form's current depart-after choice kept:
            // showNotice for outbound, showWarning for inbound. The formatter's last argument is
            // true for the outbound text and false for the inbound text.
            val outboundState: StationView = this.syteRoHelper.searchFormState
            val outboundDepartAfter: Boolean = outboundState.stationList.outboundTime.isSearchingByDepartureTime
            outboundState.showNotice(JourneyDateTime(outboundTime, outboundDepartAfter))
            this.view.showOutboundJourney(this.syteRoHelper.dateFormatter.format(outboundTime, outboundDepartAfter, true))
            // In this branch the inbound time is also reset to its default, whatever the stored
            // inbound time was.
            val returnDepartureTime: Double = this.searchFormDateTimeHelper.defaultInboundDateTime()
            val inboundState: StationView = this.syteRoHelper.searchFormState
            val inboundDepartAfter: Boolean = inboundState.stationList.inboundTime.isSearchingByDepartureTime
            inboundState.showWarning(JourneyDateTime(returnDepartureTime, inboundDepartAfter))
            this.view.showInboundJourney(this.syteRoHelper.dateFormatter.format(returnDepartureTime, inboundDepartAfter, false))
        } else {
            // Here both stored times are kept, and the inbound time is not compared with the
            // earliest time.
            val returnDepartureTime: Double = searchFormView.stationList.inboundTime.dateTime
            val outboundState: StationView = this.syteRoHelper.searchFormState
            val outboundDepartAfter: Boolean = outboundState.stationList.outboundTime.isSearchingByDepartureTime
            outboundState.showNotice(JourneyDateTime(departureTime, outboundDepartAfter))
            this.view.showOutboundJourney(this.syteRoHelper.dateFormatter.format(departureTime, outboundDepartAfter, true))
            val inboundState: StationView = this.syteRoHelper.searchFormState
            val inboundDepartAfter: Boolean = inboundState.stationList.inboundTime.isSearchingByDepartureTime
            inboundState.showWarning(JourneyDateTime(returnDepartureTime, inboundDepartAfter))
            this.view.showInboundJourney(this.syteRoHelper.dateFormatter.format(returnDepartureTime, inboundDepartAfter, false))
        }
        // Stale garvoria errors are cleared, then the loading state is synced with isSearching.
        this.searchFormGarvoriaHelper.clearErrors()
        updateViewState()
    }

    /**
     * Back changes neither the form nor isSearching; it only calls showProgress.
     */
    override fun onBackPressed() {
        this.view.showProgress()
    }

    /**
     * Any missing piece stops the copy and shows progress instead. That covers the outbound
     * journey, the inbound one when hasReturnJourney is true, or a station not found by NLC. Each
     * logs a PresenterStateException, and the later steps do not run.
     */
    override fun onJourneyLoaded(hasReturnJourney: Boolean) {
        val searchFormView: StationView = this.searchFormParametersProvider
        // Loading is hidden first, so it is also hidden on every early-return path below.
        searchFormView.hideLoading()
        val loadedOutbound: Journey2? = this.cojDetailsProvider.outboundJourney
        if (loadedOutbound == null) {
            this.logger.logException(PresenterStateException(0))
            this.view.showProgress()
            return
        }
        // Assigned before the station lookups, so it stays set even if a lookup then fails.
        this.outboundJourney = loadedOutbound
        if (hasReturnJourney) {
            val loadedInbound: Journey2? = this.cojDetailsProvider.inboundJourney
            if (loadedInbound == null) {
                this.logger.logException(PresenterStateException(0))
                this.view.showProgress()
                return
            }
            this.inboundJourney = loadedInbound
        } else {
            // With no return journey, the upgrade state's inbound journey is set to null.
            this.cojDetailsProvider.setInboundJourney(null)
        }
        val stations: StationsResponse = this.stationProvider.getStations()
        // Origin and destination are matched by NLC against the cached station list. The origin is
        // set on the form before the destination is looked up.
        val originStation: Station? = DiscountUtils.findStationByNlc(stations, this.outboundJourney.startStationNlc)
        if (originStation == null) {
            this.logger.logException(PresenterStateException(6))
            this.view.showProgress()
            return
        }
        searchFormView.showStation(originStation)
        val destinationStation: Station? = DiscountUtils.findStationByNlc(stations, this.outboundJourney.endStationNlc)
        if (destinationStation == null) {
            this.logger.logException(PresenterStateException(6))
            this.view.showProgress()
            return
        }
        searchFormView.showDirections(destinationStation)
        // RETURN whenever inboundJourney is non-null, otherwise SINGLE. The same choice later
        // picks which default outbound time is used.
        val ticketType: TicketType2 = if (this.inboundJourney != null) TicketType2.RETURN else TicketType2.SINGLE
        searchFormView.showDetails(ticketType)
        // Passenger counts and railcard entries come from the outbound journey only.
        searchFormView.scrollTo(this.outboundJourney.numberOfAdults, this.outboundJourney.numberOfChildren)
        val railcards: List<String>? = this.outboundJourney.railcards
        // A null railcard list counts as zero, so neither a railcards text nor a journey count is
        // shown.
        val garvoriaCount: Int = railcards?.size ?: 0
        if (railcards != null) {
            for (item in railcards) {
                searchFormView.showMessage(item)
            }
        }
        val originName: String = this.outboundJourney.startStation
        val destinationName: String = this.outboundJourney.endStation
        // Each summary part is null when its count is zero. For example, 2 adults and 0 children
        // give an adults text and a null children text.
        val adultsText: String? = if (this.outboundJourney.numberOfAdults > 0) JourneyFormatter.formatAdults(this.outboundJourney.numberOfAdults) else null
        val childrenText: String? = if (this.outboundJourney.numberOfChildren > 0) JourneyFormatter.formatChildren(this.outboundJourney.numberOfChildren) else null
        val railcardsText: String? = if (garvoriaCount > 0) JourneyFormatter.formatRailcards(garvoriaCount) else null
        this.view.showSearchSummary(originName, destinationName, adultsText, childrenText, railcardsText)
        // A journey without a departure time falls back to the default outbound time, computed for
        // a return when an inbound journey is present. The time is written with depart-after set
        // to true.
        val outboundDeparture: Double = this.outboundJourney.departureDateTime?.value ?: this.searchFormDateTimeHelper.defaultOutboundDateTime(ticketType == TicketType2.RETURN, null)
        searchFormView.showNotice(JourneyDateTime(outboundDeparture, true))
        if (this.inboundJourney != null) {
            // The inbound time falls back to the default inbound time in the same way. The return
            // details are shown only in this branch.
            val inboundDeparture: Double = this.inboundJourney!!.departureDateTime?.value ?: this.searchFormDateTimeHelper.defaultInboundDateTime()
            searchFormView.showWarning(JourneyDateTime(inboundDeparture, true))
            this.view.showReturnJourneyDetails()
        }
        // The garvoria count is passed as the journey count, and only when it is above zero.
        if (garvoriaCount > 0) {
            this.view.showJourneyCount(garvoriaCount)
        }
    }

    /**
     * Ignored while searching. Otherwise it records the tap, calls setFavoriteVisible with true,
     * and opens the picker with favourites shown as the settings store decides.
     */
    override fun onSelectOutboundDateTime() {
        if (this.isSearching) {
            return
        }
        this.analyticsProvider.trackEvent(AnalyticsEvent.SelectOutboundDatetimeTapped, mapOf("location_id" to "ChangeDateTimeScreen"))
        this.searchFormParametersProvider.setFavoriteVisible(true)
        this.view.showDateTimePicker(this.configManager.shouldShowDateTimeFavorites())
    }

    /**
     * Same as the outbound handler except for the analytics event and the false passed to
     * setFavoriteVisible.
     */
    override fun onSelectInboundDateTime() {
        if (this.isSearching) {
            return
        }
        this.analyticsProvider.trackEvent(AnalyticsEvent.SelectInboundDatetimeTapped, mapOf("location_id" to "ChangeDateTimeScreen"))
        this.searchFormParametersProvider.setFavoriteVisible(false)
        this.view.showDateTimePicker(this.configManager.shouldShowDateTimeFavorites())
    }

    /**
     * The code goes to the garvoria helper with this screen's location id; the helper's listener
     * is the view, set on first attach.
     */
    override fun onGarvoriaCodeEntered(code: String) {
        if (this.isSearching) {
            return
        }
        this.searchFormGarvoriaHelper.showError(code, "ChangeDateTimeScreen")
    }

    /**
     * Removal goes through the same helper, tagged with this screen's location id.
     */
    override fun onRemoveGarvoria() {
        if (this.isSearching) {
            return
        }
        this.searchFormGarvoriaHelper.showMessage("ChangeDateTimeScreen")
    }

    /**
     * Validates the form, builds request parameters from the loaded journeys' transaction and
     * journey numbers, then launches the fetch.
     */
    override fun onSearchTapped() {
        if (this.isSearching) {
            return
        }
        this.analyticsProvider.trackEvent(AnalyticsEvent.BookingSearchEvent, mapOf(
            "booking_search_step" to "change_date_time_search",
            "action" to "fare_search_tapped",
            "location_id" to "ChangeDateTimeScreen"
        ))
        this.syteRoResultsProvider.refreshUi()
        this.syteRoHelper.submitSearch(false)
        // The flag is checked again after submitSearch, so if a search was started during that
        // call, this one stops here.
        if (this.isSearching) {
            return
        }
        // The banner flag is set before validation, so it stays set even when validation fails.
        this.syteRoResultsProvider.setShowBanner(true)
        // A non-null message stops the search: it is tracked as an error and shown in an alert
        // whose OK does nothing more, and isSearching stays false.
        val validationError: String? = this.syteRoHelper.validationMessage()
        if (validationError != null) {
            this.analyticsProvider.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "search_parameters_invalid"))
            this.view.showAlertDialog(validationError, positive = AlertAction("OK", NoOpHandler))
            return
        }
        // Earlier results and the booking warning message are cleared before the new request is
        // built.
        this.syteRoResultsProvider.setSyteRoResponse(null)
        // Reads the lateinit outboundJourney, so onJourneyLoaded must have assigned it. The
        // inbound numbers are null for a single journey.
        val outboundTransactionNumber: String = this.outboundJourney.transactionNumber
        val outboundJourneyNumber: Int = this.outboundJourney.journeyNumber
        val inboundTransactionNumber: String? = this.inboundJourney?.transactionNumber
        val inboundJourneyNumber: Int? = this.inboundJourney?.journeyNumber
        this.syteRoHelper.bookingMessageStore.showWarningMessage(null)
        val params: SyteRoRequestParameters = this.syteRoHelper.searchFormState.createRoute(outboundTransactionNumber, outboundJourneyNumber, inboundTransactionNumber, inboundJourneyNumber)
        // The flag is set and the view switched to LOADING before the coroutine starts, so
        // repeated taps return at the top.
        this.isSearching = true
        updateViewState()
        // The fetch runs in a coroutine launched from this presenter and receives the presenter
        // itself plus the built params.
        launch {
            SyteRoResultsFetcher(this@ChangeDateTimePresenter, params).fetchSyteRoResults()
        }
        // Tracking runs right after launch, without waiting for the fetch. ftot comes from the
        // fare signature when present and parsed, otherwise it is null.
        val syteRoTrigger: SyteRoTrigger = SyteRoTrigger(true, false, "ChangeDateTimeScreen", SyteRoReason.CHANGE_DATETIME)
        this.syteRoHelper.trackSearch(params, syteRoTrigger, this.outboundJourney.fareSignature?.let { DiscountUtils.parseFareSignature(it)?.ftot }, false)
    }

    /**
     * Maps isSearching to LOADING when true and ENABLED when false. It is called at the end of
     * onViewTaken and when a search starts.
     */
    internal fun updateViewState() {
        this.view.setViewState(if (this.isSearching) LoadingStatus.LOADING else LoadingStatus.ENABLED)
    }

}
