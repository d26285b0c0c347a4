/*
 * Runs alternate train fare searches for a journey and keeps the latest successful result in
 * memory for reuse. searchAlternateTrains decides whether to search at all.
 * fetchAlternateTrainsSearchResult builds one outbound request, calls the repository, reports to
 * the listener and records the search. getResultsFor hands the stored result back only while it is
 * not expired and belongs to the same journey. currentResults and lastSearchRecord are shared
 * state: a later call with the same journey and reason, while results are still held, is refused
 * rather than repeated.
 */
package app.sytero.alternatetrains

import app.booking.DateTimeUtils
import app.booking.SearchPresenter
import app.booking.ui.Result
import app.config.SettingsStore
import app.spotlight.JourneySpotlight as Scorer
import app.sytero.SyteRoReason
import app.sytero.SyteRoTrigger
import app.fare.search.SyteRoRequestParameters
import app.fare.search.SyteRoRequestStationParameters
import app.fare.search.JourneyParameters
import app.search2.TicketType2
import app.util.parseFareSignature
import core.repository.syteRo.SyteRoRepository
import core.screen.home.HomeSpotlightHelperImpl
import journey2.Journey2
import app.time.Clock
import time.TimeConstants.Companion.minutes
import app.time.TimeUtils
import com.soywiz.klock.DateTime
import com.soywiz.klock.TimeSpan
import toast.ToastService

class AlternateTrainsSearchesProviderImpl(
    val searchService: SyteRoRepository,
    val configManager: SettingsStore,
    val journeyClassifier: Scorer,
    val searchTracker: SearchPresenter,
    val logger: ToastService
) : AlternateTrainsSearchesProvider {

    /**
     * Replaced on each successful fetch. Set to null when a search is refused or when
     * getResultsFor treats it as expired.
     */
    var currentResults: AlternateTrainsResultsImpl? = null
    val timeProvider: Clock = Clock.SystemClock2
    val utils = DateTimeUtils()

    /**
     * Written after every fetch, whether it succeeded or failed, so the refresh check in
     * searchAlternateTrains sees the latest journey and reason.
     */
    override var lastSearchRecord: AlternateTrainsSearchRecord? = null

    override suspend fun searchAlternateTrains(
        listener: HomeSpotlightHelperImpl,
        journey: Journey2,
        trigger: SyteRoTrigger
    ) {
        val flexClassifier = 1
        // Only journeys the scorer rates exactly 1 count as flexible; any other score leads to the
        // ineligible error.
        val isFlexi = journeyClassifier.score(journey) == flexClassifier
        val reason = trigger.reason
        // Calling getResultsFor here can itself clear expired results, so an expired earlier
        // search never counts as a refresh.
        val isRefresh = lastSearchRecord == AlternateTrainsSearchRecord(journey, reason) &&
            getResultsFor(journey) != null

        if (isFlexi && !isRefresh) {
            fetchAlternateTrainsSearchResult(listener, journey, trigger)
        } else { // Search is not allowed at the moment
            // A non-flexible journey and a repeated search both end here, and both drop the held
            // results before reporting AlternateTrainIneligibleException.
            currentResults = null
            val exception = AlternateTrainIneligibleException()
            listener.onError(Result.failure<Any>(exception = exception), journey)
        }
    }

    override fun getResultsFor(journey: Journey2): AlternateTrainsResults? {
        // Only reuse a search result before the configured cutoff period.
        val isExpired = currentResults?.let { results ->
            val resultsTime = results.cutoffTime
            val reservationWindowMin = configManager.reservationWindowMinutes
            val duration = reservationWindowMin.minutes
            val timeNow = timeProvider.now()
            utils.isWithinRange(DateTime(resultsTime), TimeSpan(duration), DateTime(timeNow))
        } ?: true
        // Results are no longer valid. Clear old ones to keep them around for no longer than
        // the configured time.
        if (isExpired) {
            // Also reached when nothing is held, because the elvis default makes isExpired true.
            logger.show(
                "COJ spotlights are not showing because the current alternate train search " +
                    "results are expired or null."
            )
            currentResults = null
        }
        // Reuse depends on equality with the journey the results were searched for; for any other
        // journey this returns null.
        return if (journey == currentResults?.originalJourney) currentResults else null
    }

    /**
     * Fetches alternate train search results for this journey. Fetches results regardless of
     * whether the journey is eligible.
     */
    suspend fun fetchAlternateTrainsSearchResult(
        listener: HomeSpotlightHelperImpl,
        journey: Journey2,
        trigger: SyteRoTrigger
    ) {
        val reason = trigger.reason
        val ManualEarlierTrainsMatch = listOf(
            SyteRoReason.EARLIER_FLEXI_TRAINS,
            SyteRoReason.LATER_FLEXI_TRAINS,
            SyteRoReason.GENERIC_FLEXING
        ).contains(reason)
        // Calculate minimum start time for the search (the later of the current time and
        // the journey's flex window start, for flexing searches only).
        val now = TimeUtils.fromMillis(timeProvider.now())
        val searchTime = journey.flexWindowStart?.let { TimeUtils(it.value) }
        val nowTime = TimeUtils(now.value)
        // Example: at 10:00 with a flex window starting 10:30 and reason LATER_FLEXI_TRAINS, the
        // start is 10:30. With a window at 09:30 it stays 10:00, and for any other reason it is
        // always now.
        val minimumStart = if (ManualEarlierTrainsMatch && searchTime != null) {
            if (searchTime >= nowTime) searchTime else nowTime
        } else {
            nowTime
        }
        // Apply the configured cutoff minutes to the start time.
        val startTime = TimeUtils.shiftByMinutes(
            minimumStart, 0, configManager.cutoffMinutes.minutes
        )

        // Search request will be from start to end stations.
        val origStartStation = SyteRoRequestStationParameters(
            null,
            nlcCode = journey.startStationNlc
        )
        val origEndStation = SyteRoRequestStationParameters(
            null,
            nlcCode = journey.endStationNlc
        )

        // A journey without railcards sends an empty list rather than null.
        val railcards = journey.railcards.orEmpty()
        val outboundJourney = JourneyParameters(
            dateTime = startTime.value,
            isSearchingByDepartureTime = true
        )

        // Single outbound search request.
        val searchRequestParams = SyteRoRequestParameters(
            originStation = origStartStation,
            destinationStation = origEndStation,
            numberOfAdults = journey.numberOfAdults,
            numberOfChildren = journey.numberOfChildren,
            railcards = railcards,
            outboundTime = outboundJourney,
            ticketType = TicketType2.SINGLE,
            cojOriginalOutboundTransactionNumber = journey.transactionNumber,
            cojOriginalOutboundJourneyNumber = journey.journeyNumber
        )

        val searchResult = searchService.fetchFares(searchRequestParams)

        // The result time stored below is a fresh clock reading taken after the fetch returns, not
        // the start time used in the request.
        if (searchResult is Result.Success) {
            val fareResponse = searchResult.data
            val isBackgroundSearch = trigger.isBackgroundSearch

            val searchTime = timeProvider.now()

            val results = AlternateTrainsResultsImpl(
                fareResponse, searchTime, journey, configManager
            )
            currentResults = results
            listener.onSuccess(results, journey)
        } else if (searchResult is Result.Failure) {
            val isBackgroundSearch = trigger.isBackgroundSearch
            listener.onError(searchResult, journey)
        }

        lastSearchRecord = AlternateTrainsSearchRecord(journey, trigger.reason)

        val ftot = journey
            .fareSignature
            ?.let { signature ->
                parseFareSignature(signature)
            }
            ?.ftot
        // Tracking runs after every fetch, whatever its outcome; ftot is null when the journey has
        // no fare signature.
        searchTracker.trackSearch(searchRequestParams, trigger, ftot, false)
    }

}
