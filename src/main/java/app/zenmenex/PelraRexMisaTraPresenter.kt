/*
 * Drives a screen that lists alternative trains for one leg of a ticket and lets the user page to
 * earlier or later trains before choosing one. onViewTaken must run first: it loads the current
 * ticket and the initial fare response, then seeds the previous and next page cursors. The earlier
 * and later taps both go through fetchMoreTrains, which shares one loadingMore flag. After each
 * page, updateNavigationState turns the two cursors and the empty-result flag into a
 * TrainListState for each paging control. A chosen journey is written onto the shared ticket
 * response as an outbound or inbound override.
 */
package app.zenmenex

import app.analytics2.AnalyticsTracker
import app.booking.DateTimeUtils
import app.booking.ui.Result
import app.booking3.JourneyFormatter
import app.callbacks2.DelayCategory
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.config.SettingsStore
import app.sytero.alternatetrains.AlternateTrainsView
import app.sytero.alternatetrains.FareSelectionState as AlternateTrainsViewImpl
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.session2.AuthSessionGateway as SessionManager
import app.pelrarex.JourneySearchSettings
import app.pelrarex.JourneySearchSettingsImpl
import app.pelrarex.ListNavigator
import app.pelrarex.ListNavigatorImpl
import app.pelrarex.TicketResponseAndDirection
import app.trace.NetworkTraceRepository
import com.soywiz.klock.DateException
import com.soywiz.klock.DateTime
import com.soywiz.klock.minutes
import core.model.sytero.JourneyFareResponse
import core.model.sytero.PelraRexJourneySearchResponse
import kotlinx.coroutines.launch
import datetime.DateFormatterImpl
import tellenex.NetworkPelraRexJourneySearchRepository
import tellenex.PelraRexJourneySearchRepository

class PelraRexMisaTraPresenter(
    dispatchers: RunnerContext,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManager,
    configManager: SettingsStore,
    traceRepository: NetworkTraceRepository,
    searchFormParametersProvider: JourneySearchSettingsImpl,
    syteRoResultsProvider: AlternateTrainsViewImpl,
    pelraRexSyteRoRepository: NetworkPelraRexJourneySearchRepository,
    pelraRexJourneySearchProvider: ListNavigatorImpl,
    searchFormDateTimeHelper: DateFormatterImpl,
    cmsStaticDataProvider: CmsStaticDataCache,
) : PelraRexMisaTraPresenterBase(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * The concrete constructor arguments are kept only through their interface types.
     */
    private val configManager: ConfigManager = configManager
    private val searchFormParametersProvider: JourneySearchSettings = searchFormParametersProvider
    private val syteRoResultsProvider: AlternateTrainsView = syteRoResultsProvider
    private val pelraRexSyteRoRepository: PelraRexJourneySearchRepository = pelraRexSyteRoRepository
    private val pelraRexJourneySearchProvider: ListNavigator = pelraRexJourneySearchProvider
    private val dateTimeUtils = DateTimeUtils()

    /**
     * Page cursors: a null value means there is no further page in that direction, and the
     * matching control shows NO_MORE_JOURNEYS or HIDDEN.
     */
    private var previousQuery: DateTime? = null
    private var nextQuery: DateTime? = null
    private var noOutboundJourneys = false
    /**
     * Once set, this is never cleared, so earlier-train searches then always start from the
     * rounded current time.
     */
    private var previousQueryExpired = false

    /**
     * Assigned in onViewTaken, so any method that reads it before then throws.
     */
    private lateinit var currentTicket: TicketResponseAndDirection

    private var loadingMore = false
    /**
     * Read once at construction; if the cache holds no static data, the list is empty and no
     * journey gets an operator image.
     */
    private val tocImages = cmsStaticDataProvider.getCachedStaticData()?.actionCardTocImages.orEmpty()

    override fun onViewTaken() {
        super.onViewTaken()
        // Both inputs are required; error throws IllegalStateException, so the screen cannot open
        // without them.
        currentTicket = pelraRexJourneySearchProvider.current
            ?: error("Reached PelraRexMisaTra without a current ticket response")
        val fareResponse = syteRoResultsProvider.getSyteRoResponse()
            ?: error("Reached PelraRexMisaTra without a syteRoResponse")

        // Calling setPreviousQuery here, rather than assigning directly, lets a past cursor set
        // previousQueryExpired right away.
        setPreviousQuery(fareResponse.previousOutboundQuery)
        nextQuery = fareResponse.nextOutboundQuery.parseQueryDateTime()

        val journeys = fareResponse.outboundJourneys
        val firstJourney = journeys.firstOrNull()
        // The header date comes from the first journey's departure, or from the search form's time
        // when the list is empty.
        val date = firstJourney?.departureTime?.let { JourneyFormatter.parseDateTimeMillis(it) }
            ?: searchFormParametersProvider.getTime()
        view.setHeader(configManager.j5(), JourneyFormatter.formatDate(date))

        if (journeys.isEmpty()) {
            view.alertWithTwoButtons(
                message = configManager.Q7(),
                okButton = AlertAction("Ok") { view.hideLoading() },
            )
            // This flag makes updateNavigationState hide both paging controls instead of showing
            // "no more journeys".
            noOutboundJourneys = true
        } else {
            view.showJourneys(journeys.map { it.toJourneyItem() })
        }
        updateNavigationState()
    }

    private fun JourneyFareResponse.toJourneyItem(): PelraRexJourneyOption =
        PelraRexJourneyOption(
            id = this.id,
            originStationName = this.originStation.displayName,
            destinationStationName = this.destinationStation.displayName,
            durationInMs = this.durationInMinutes.minutes.milliseconds.toLong(),
            formattedDepartureTime = JourneyFormatter.formatTimeString(this.departureTime),
            formattedArrivalTime = JourneyFormatter.formatTimeString(this.arrivalTime),
            formattedDuration = JourneyFormatter.formatDuration(this.durationInMinutes.minutes.milliseconds, minimal = false),
            formattedNumberOfChanges = JourneyFormatter.formatLegsAsChanges(this.legs),
            tocImage = tocImages.find { it.tocCode == this.primaryTrainOperator.code },
        )

    /** The chosen train becomes the current ticket's journey (the review reads it; clearSelection takes it back). */
    fun onJourneySelected(journeyId: String) {
        // isLast is read before next() advances the navigator, so the view learns whether this was
        // the final leg.
        val isLast = pelraRexJourneySearchProvider.isLast
        currentTicket.ticketResponse.run { if (currentTicket.isOutbound) outboundOverride = journeyId else inboundOverride = journeyId }
        if (!isLast) pelraRexJourneySearchProvider.next()
        view.showJourneyChosen(isLast)
    }

    fun onShowEarlierTrainsTapped() {
        // An expired cursor is replaced by the next quarter hour after now plus 15 minutes.
        val earlierQuery = if (previousQueryExpired) {
            dateTimeUtils.roundToNextQuarterHour(DateTime.now() + 15.minutes)
        } else {
            previousQuery
        }
        fetchMoreTrains(
            query = earlierQuery,
            onLoading = { state -> view.showOptionRemoved(state) },
            onResult = { fareResponse ->
                view.showReturnJourneys(ArrayList(fareResponse.outboundJourneys.map { it.toJourneyItem() }))
                setPreviousQuery(fareResponse.previousPageSearchDateTime)
                updateNavigationState()
            },
            onError = ::onShowEarlierTrainsTapped,
        )
    }

    fun onShowLaterTrainsTapped() {
        fetchMoreTrains(
            query = nextQuery,
            onLoading = { state -> view.showSelectedOption(state) },
            onResult = { fareResponse ->
                view.showOutboundJourneys(ArrayList(fareResponse.outboundJourneys.map { it.toJourneyItem() }))
                nextQuery = fareResponse.nextPageSearchDateTime.parseQueryDateTime()
                updateNavigationState()
            },
            onError = ::onShowLaterTrainsTapped,
        )
    }

    private fun String?.parseQueryDateTime(): DateTime? {
        // Null, blank and unparseable strings all give null; a parse failure is logged rather than
        // thrown.
        if (this != null && !this.isBlank()) {
            try {
                return dateTimeUtils.parseToMillis(this)
            } catch (e: DateException) {
                logger.e("Cannot parse date \"$this\"")
            }
        }
        return null
    }

    private fun updateNavigationState() {
        view.showOptionRemoved(
            when {
                // Checked first, so a remaining cursor keeps the control active even when no
                // outbound journeys were found.
                previousQuery != null -> TrainListState.DEFAULT
                noOutboundJourneys -> TrainListState.HIDDEN
                else -> TrainListState.NO_MORE_JOURNEYS
            },
        )
        view.showSelectedOption(
            when {
                nextQuery != null -> TrainListState.DEFAULT
                noOutboundJourneys -> TrainListState.HIDDEN
                else -> TrainListState.NO_MORE_JOURNEYS
            },
        )
    }

    private fun setPreviousQuery(query: String?) {
        // After expiry, every new cursor is discarded and this stays null.
        previousQuery = if (previousQueryExpired) {
            null
        } else {
            query.parseQueryDateTime()
        }
        // A previous page earlier than the rounded "now + 15 minutes" makes later earlier-train searches start from that time
        previousQuery?.let { previousQuery ->
            val threshold = dateTimeUtils.roundToNextQuarterHour(DateTime.now() + 15.minutes)
            if (previousQuery.unixMillis.compareTo(threshold.unixMillis) < 0) previousQueryExpired = true
        }
    }

    private fun fetchMoreTrains(
        query: DateTime?,
        onLoading: (TrainListState) -> Unit,
        onResult: (PelraRexJourneySearchResponse) -> Unit,
        onError: () -> Unit,
    ) {
        // This guard ignores taps while a fetch is running and for directions with no cursor.
        if (loadingMore || query == null) return
        loadingMore = true
        launch {
            onLoading(TrainListState.LOADING)
            val params = searchFormParametersProvider.buildSearchParameters(currentTicket, app.time.TimeUtils(query.unixMillis))
            val result = pelraRexSyteRoRepository.fetchFaresForFareSignature(params)
            // The flag is cleared before results are handled, so a Retry or offline retry from
            // onError can start a new fetch.
            loadingMore = false

            when (result) {
                is Result.Success -> onResult(result.data)
                is Result.Failure -> {
                    // The spinner is reset to DEFAULT before any alert, so the control does not
                    // stay in LOADING after a failure.
                    onLoading(TrainListState.DEFAULT)
                    // Offline failures get a retryable alert, and service-unavailable failures
                    // show the error response. Any other category gets a Retry/Cancel alert whose
                    // Retry reruns the tap handler.
                    when (DelayCategory.categoryOf(result.reason)) {
                        DelayCategory.OFFLINE -> showRetryableOfflineAlert("fare_search", onError)
                        DelayCategory.SERVICE_UNAVAILABLE -> showServiceUnavailableError(result.errorResponse)
                        else -> view.alertWithTwoButtons(
                            message = configManager.d(),
                            okButton = AlertAction("Retry", onError),
                            cancelButton = AlertAction("Cancel", NoOpHandler),
                        )
                    }
                }
            }
        }
    }
}
