/*
 * Keeps a cached transactions response with its fetch time and builds home-screen, list and
 * single-journey views from it, each merged with stored live data whose ids occur in that
 * response. Reads go through refreshIfNeeded, which may hand a fetch to a singleton runner; fetch
 * outcomes reach the registered TransactionsListeners through notifyDelegates on the main
 * dispatcher. The polling entry point clearJourneys picks journeys near today whose live data is
 * due, gathers their leg ids and starts a live update, or refreshes the Refreshable listeners when
 * there are no ids. The state shared across calls is cachedData, selectedJourney, lastDelegate and
 * the two listener sets. requestJourney must run before fetchJourney if fetchJourney is to
 * re-resolve the selected journey. The class also builds analytics parameter maps for live-data
 * events.
 */
package journeys

import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeRange
import com.soywiz.klock.TimeProvider
import com.soywiz.klock.days
import com.soywiz.klock.hours
import com.soywiz.klock.minutes
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.concurrency.SingletonRunner
import app.concurrency.SingletonRunnerHandles as SingletonRunnerHandle
import app.config.ConfigManagerImpl as SettingsStoreImpl
import core.model.CachedObviVioDataResponse
import core.model.ObviVioDataStatus
import core.model.TransactionsResponse
import core.model.sytero.JourneyDirection
import core.model.shared.Leg
import core.model.shared.LegTravelMode
import app.analytics2.AnalyticsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import obviVio.NetworkObviVioDataRepository
import app.network.getJsonConverter
import app.storage.StorageProvider as AppCacheImpl
import app.tickets.SytaNoCacheImpl
import toast.ToastServiceImpl
import app.telemetry.AnalyticsTrackerImpl
import app.journey.NetworkJourneyRepository
import app.journey5.CachedJourneyWithTimeFetched
import app.journey5.JourneyCallback
import app.journey5.JourneyRepository
import app.journey5.Refreshable
import app.journey5.TransactionsListener
import app.journey5.TransactionsResponseWithTimeFetched
import app.journey5.LiveUpdateCoroutine
import app.journey5.JourneyProviderInitCoroutine
import app.journey5.fetchJourneysSingleton
import journey2.HomeScreenJourneys
import journey2.Journey2
import journey2.JourneysToDisplay
import app.booking.DateTimeUtils
import app.booking.Logger2
import java.util.Locale
import kotlin.coroutines.CoroutineContext

class JourneyProviderImpl(
    internal val settings: NetworkJourneyRepository,
    internal val timeSource: NetworkObviVioDataRepository,
    internal val configRepository: AppCacheImpl,
    internal val coroutineProvider: RunnerContextImpl,
    internal val responseMapper: JourneyFactoryImpl,
    internal val repository: SytaNoCacheImpl,
    internal val obviVioConfig: SettingsStoreImpl,
    internal val analytics: AnalyticsTrackerImpl,
    internal val journeyLog: ToastServiceImpl,
    singletonRunner: SingletonRunner
) : JourneyRepository, CoroutineScope {

    /**
     * Set by requestJourney and cleared by addCallback. fetchJourney sends the re-resolved
     * selected journey to it.
     */
    internal var lastDelegate: JourneyCallback? = null
    internal val clock: TimeProvider = TimeProvider
    /**
     * A SupervisorJob, so a failing child coroutine does not cancel the other coroutines launched
     * from this scope.
     */
    private val coroutineScope = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = coroutineProvider.ioDispatcher + coroutineScope
    internal var cachedData: TransactionsResponseWithTimeFetched? = null
    private var selectedJourney: Journey2? = null
    internal val formatter = DateTimeUtils()
    /**
     * Listeners that receive fetch results in notifyDelegates. setJourney and fetchJourney add to
     * this set, and selectJourney removes from it. Because it is a set, adding the same listener
     * twice keeps one entry.
     */
    private val journeyCallbacks: MutableSet<TransactionsListener> = mutableSetOf()
    /**
     * Listeners refreshed by notifyDelegatesObviVioData. They are managed by registerListener and
     * removeListener.
     */
    private val delegates: MutableSet<Refreshable> = mutableSetOf()
    internal val logger = Logger2("JourneyProvider")
    internal val journeysFetcher =
        SingletonRunnerHandle(singletonRunner, this@JourneyProviderImpl::fetchJourneysSingleton)
    private val liveUpdateFetcher =
        SingletonRunnerHandle<List<String>>(singletonRunner) { LiveUpdateCoroutine(this).invokeSuspend(it.orEmpty()) }

    init {
        // Restores the cached journeys before the first fetch.
        launch {
            JourneyProviderInitCoroutine(this@JourneyProviderImpl).run()
        }
    }

    override fun findJourney(listener: TransactionsListener?): HomeScreenJourneys? {
        // The refresh check runs first, but the result below is built from whatever is cached at
        // this moment. It is null when nothing is cached.
        refreshIfNeeded(delegate = listener)
        return cachedData?.transactionResponse?.let { cache ->
            val cachedObviVioDataStore =
                mapCachedLiveJourneys(cache)
            responseMapper.createHomeScreenJourneys(cache, cachedObviVioDataStore)
        }
    }

    override fun requestJourney(
        transactionNumber: String,
        journeyIndex: Int,
        direction: String?,
        delegate: JourneyCallback?
    ): Journey2? {
        // The delegate is stored even when the method returns null because the cache is empty.
        lastDelegate = delegate
        val cache = cachedData?.transactionResponse ?: return null
        val cachedObviVioDataStore =
            mapCachedLiveJourneys(cache)
        val journey = responseMapper.createJourney(
            transaction = cache,
            liveJourneys = cachedObviVioDataStore,
            referenceNumber = transactionNumber,
            journeyNumber = journeyIndex,
            direction = direction
        )
        // Remembered so that a later refreshing fetchJourney can look up this journey again in the
        // new list.
        selectedJourney = journey
        return journey
    }

    /**
     * Keeps only the stored live-data entries whose keys are ids taken from this response, then
     * decodes each stored JSON string. Returns null when no live data is stored. A string that
     * fails to decode throws from decodeFromString.
     */
    internal fun mapCachedLiveJourneys(response: TransactionsResponse): List<CachedObviVioDataResponse>? {
        val obviVioIds = responseMapper.getObviVioIds(response)
        return configRepository.getObviVioData()?.obviVioDetails?.filterKeys { kvp ->
            obviVioIds.contains(kvp)
        }?.values?.map {
            getJsonConverter().decodeFromString<CachedObviVioDataResponse>(it)
        }
    }

    override fun searchJourneys(
        direction: JourneyDirection?,
        transactionNumber: String,
        utns: List<String>
    ): CachedJourneyWithTimeFetched? {
        // Goes through fetchJourney, so this lookup may also start a refresh and re-resolve the
        // selected journey.
        val transactions = fetchJourney(null)

        // The direction is matched as its lowercase toString, so a null direction matches only
        // journeys whose journeyDirection is null. The utns lists must be equal in content and
        // order.
        val journey = transactions?.allJourneys()?.firstOrNull { transaction ->
            transaction.transactionNumber == transactionNumber &&
                transaction.journeyDirection == direction?.toString()?.lowercase(Locale.ROOT) &&
                transaction.utns == utns
        }

        val fetchedAt = transactions?.timeFetched
        // Returns null when no journey matches, or when nothing has been fetched yet.
        if (journey != null && fetchedAt != null) {
            return CachedJourneyWithTimeFetched(journey, fetchedAt)
        }

        return null
    }

    override fun updateJourney(
        journey: Journey2,
        delegate: TransactionsListener?
    ): Journey2? {
        refreshIfNeeded(delegate = delegate)

        return cachedData?.transactionResponse?.let { cache ->
            val cachedObviVioDataStore =
                mapCachedLiveJourneys(cache)
            responseMapper.updateJourney(cache, cachedObviVioDataStore, journey)
        }
    }

    override fun setJourney(delegate: TransactionsListener?, forceConcur: Boolean) {
        logger.debug("Attempting to fetch journeys")
        delegate?.let(journeyCallbacks::add)
        // The fetch itself is handed to journeysFetcher, which wraps fetchJourneysSingleton.
        // Registered listeners hear the outcome through notifyDelegates.
        journeysFetcher.launcher(forceConcur)
    }

    override fun fetchJourney(delegate: TransactionsListener?, forceConcur: Boolean): JourneysToDisplay? {
        delegate?.let(journeyCallbacks::add)
        // The delegate is added above rather than passed here, so the refresh check does not
        // register it a second time.
        val fetched = refreshIfNeeded(delegate = null, forceConcur = forceConcur)
        val transactions = cachedData?.let { cache ->
            val cachedObviVioDataStore =
                mapCachedLiveJourneys(cache.transactionResponse)
            // The list view also receives the cache's fetch time, unlike the single-journey views.
            responseMapper.createJourneysToDisplay(cache.transactionResponse, cachedObviVioDataStore, cache.timeFetched)
        }
        // Only after a refresh was requested is the selected journey re-resolved by transaction,
        // journey number and direction from the new list. ObviVioListeners then get the
        // replacement on the dispatcher.
        selectedJourney?.let { journey ->
            if (fetched) {
                transactions?.allJourneys()?.firstOrNull {
                    it.transactionNumber == journey.transactionNumber
                            && it.journeyNumber == journey.journeyNumber && it.journeyDirection == journey.journeyDirection
                }?.let {
                    selectedJourney = it
                    launch(coroutineProvider.dispatcher) {
                        lastDelegate?.onJourneysLoaded(it)
                    }
                }
            }

        }
        return transactions
    }

    override fun registerListener(delegate: Refreshable) {
        delegates.add(delegate)
    }

    override fun removeListener(delegate: Refreshable) {
        delegates.remove(delegate)
    }

    override fun selectJourney(delegate: TransactionsListener) {
        // Despite its name, this only unregisters the listener from fetch results.
        journeyCallbacks.remove(delegate)
    }

    @Suppress("CompareTimeInstantWithDateTime")
    override fun removeJourneys(
        journeysToRemove: List<String>
    ) {
        logger.debug("Attempting to fetch live update for ${journeysToRemove.size} journeys")
        // Hands the ids to liveUpdateFetcher, which runs LiveUpdateCoroutine with them.
        liveUpdateFetcher.launcher(journeysToRemove)
    }

    internal fun logMessage(message: String) {
        // Each message goes both to the toast service's log and to the debug logger.
        journeyLog.log(message)
        logger.debug(message)
    }

    override fun clearJourneys() {
        if (obviVioConfig.isObviVioInfoActive()) {
            logger.info("Live journeys refreshing initiated by polling.")
            val refreshRates = obviVioConfig.obviVioRefreshRates()
            // The thresholds are sorted by ascending upperBoundHours, so getIdlePeriodMinutes
            // picks the tightest band that contains the departure.
            val refreshTresholds = refreshRates.refreshThresholdsAndFrequencies.sortedBy { it.upperBoundHours }
            val defaultRefreshMinutes = refreshRates.defaultRefreshMinutes
            // With forceConcur true and a cache present, refreshIfNeeded returns false. The
            // journeys then come straight from the current cache, without a new fetch.
            val currentJourneys = fetchJourney(null, true)?.allJourneys().orEmpty()
            // Keeps journeys whose arrival, or departure when there is no arrival, is later than
            // one day ago and whose departure is earlier than two days ahead. For example, a
            // journey departing in 30 hours is kept, and one that arrived 26 hours ago is dropped.
            // A journey with no departure time is always dropped.
            val upcomingJourneys = currentJourneys.filter { journey ->
                val isRelevantArrival =
                    (journey.arrivalDateTime ?: journey.departureDateTime)
                        ?.let { it > (clock.now() - 1.days).unixMillisDouble }
                        ?: false
                val isRelevantDeparture =
                    journey.departureDateTime?.let { it < (clock.now() + 2.days).unixMillisDouble }
                        ?: false
                isRelevantArrival.and(isRelevantDeparture)
            }

            // Journeys without legs or without a departure time are excluded before the
            // idle-period check, which asserts that a departure time is present.
            val isTypicalJourney: (Journey2) -> Boolean =
                { journey -> journey.legs != null && journey.departureDateTime != null }

            val arrivalHasPassed: (Journey2) -> Boolean = { journey ->
                journey.arrivalDateTime?.let {
                    it < clock.now().unixMillisDouble
                } ?: false
            }

            // The live status of the last leg decides whether a refresh is skipped;
            // without a status, a journey that has already arrived is skipped
            val isRefreshBlocked: (Journey2) -> Boolean = { journey ->
                when (journey.legs?.lastOrNull()?.liveData?.obviVioArrivalStatus?.minus(1)) {
                    2 -> true
                    0, 1 -> false
                    else -> arrivalHasPassed.invoke(journey)
                }
            }

            // Picks the first sorted threshold whose upper bound in hours reaches the time until
            // departure. For example, with bands of 2 h → 5 min and 24 h → 30 min, a departure 3
            // hours away gives 30 minutes, and one 30 hours away matches no band and gives the
            // default.
            val getIdlePeriodMinutes: (Journey2, Int) -> Int = { journey, defaultMinutes ->
                val timeUntilDeparture = DateTimeRange(clock.now(), DateTime(journey.departureDateTime!!.value)).duration
                val idlePeriodThreshold = refreshTresholds.firstOrNull {
                    it.upperBoundHours.hours >= timeUntilDeparture
                }
                idlePeriodThreshold?.refreshMinutes ?: defaultMinutes
            }

            // A journey with no recorded live-data fetch is always refreshed, even if its refresh
            // would otherwise be blocked. Otherwise it is refreshed once the whole minutes since
            // that fetch reach the idle period. For example, a fetch 12 minutes ago against a
            // 10-minute period triggers a refresh.
            val fetchIfRequired: (Journey2, Int) -> Boolean = { journey, defaultMinutes ->
                val lastUpdated = journey.obviVioInformation?.timeFetched
                if (lastUpdated == null) {
                    true
                } else if (isRefreshBlocked.invoke(journey)) {
                    false
                } else {
                    // The elapsed time is truncated to whole minutes, so 9.9 minutes counts as 9.
                    val diffMinutes = DateTimeRange(DateTime(lastUpdated), clock.now()).duration.minutes.toInt()
                    val idlePeriodMinutes = getIdlePeriodMinutes.invoke(journey, defaultMinutes)
                    diffMinutes >= idlePeriodMinutes
                }
            }

            val journeysToRefresh = upcomingJourneys.filter(isTypicalJourney).filter { journey ->
                fetchIfRequired.invoke(journey, defaultRefreshMinutes)
            }

            // Ids are gathered across all journeys due for refresh. The same id appearing in two
            // journeys is added twice.
            val obviVioIds: ArrayList<String> = arrayListOf()

            journeysToRefresh.forEach {
                // Legs without a live-data id add nothing to the list. Only train legs are logged
                // when their id is missing.
                val ids: List<String> = it.legs
                    ?.mapNotNull { legWithLiveInformation ->
                        val id = if (legWithLiveInformation.leg.obviVioId != null) {
                            legWithLiveInformation.leg.obviVioId
                        } else {
                            // Log if obviVioId has not been correctly cached for a train leg
                            if (legWithLiveInformation.leg.mode == LegTravelMode.TRAIN) {
                                val legId: String = legWithLiveInformation.leg.legId
                                val originCrs: String? = legWithLiveInformation.leg.origin.crs
                                val destinationCrs: String? =
                                    legWithLiveInformation.leg.destination.crs
                                logMessage("Leg $legId from $originCrs to $destinationCrs has no cached obviVioId.")
                            }
                            null
                        }
                        id
                    }.orEmpty()

                obviVioIds.addAll(ids)
            }

            if (obviVioIds.isNotEmpty()) {
                logMessage("Live journeys data fetched for the following obviVioIds: $obviVioIds")
                removeJourneys(obviVioIds)
            } else {
                logMessage("No obviVioIds for which to fetch live data")
                // With no ids to fetch, the Refreshable listeners are still refreshed, so they
                // redraw from the cached data.
                notifyDelegatesObviVioData()
            }
        } else {
            logMessage("Live journeys not updated. isObviVioInfoActive is false")
        }
    }

    internal fun notifyDelegatesObviVioData() {
        // Runs on the main dispatcher, so Refreshable listeners are refreshed there rather than on
        // the IO dispatcher.
        launch(context = coroutineProvider.dispatcher) {
            delegates.forEach { r -> r.refresh() }
        }
    }

    fun buildFetchEventParams(
        referenceNumber: String,
        journeyIndex: Int,
        legId: String,
        oldData: ObviVioDataStatus?,
        newData: ObviVioDataStatus,
        purchaseDateTime: String,
        liveDataCacheUpdatedDateTime: String,
        obviVioTime: String,
        secondsBetweenPurchaseAndLiveData: Double,
        totalLegs: Int,
        responseStatusCount: Int,
        legCounter: Map<ObviVioDataStatus, Int>,
        obviVioId: String?,
        journeySignature: String?

    ) = mapOf(
        Pair("transaction_number", referenceNumber),
        Pair("journey_number", journeyIndex.toString()),
        Pair("leg_number", legId),
        Pair("cached_data_status", oldData?.toString() ?: "NO_CACHED_DATA"),
        Pair("new_data_status", newData.toString()),
        Pair("purchase_datetime", purchaseDateTime),
        Pair("departure_datetime", liveDataCacheUpdatedDateTime),
        Pair("live_data_received_datetime", obviVioTime),
        Pair("seconds_between_purchased_and_live_data", secondsBetweenPurchaseAndLiveData.toString()),
        Pair("total_journey_legs", totalLegs.toString()),
        Pair("status_ok_journey_legs", (legCounter[ObviVioDataStatus.OK] ?: 0).toString()),
        Pair("status_no_data_journey_legs", (legCounter[ObviVioDataStatus.NO_DATA] ?: 0).toString()),
        Pair("status_error_journey_legs", (legCounter[ObviVioDataStatus.ERROR] ?: 0).toString()),
        Pair("status_unreceived_journey_legs", (totalLegs - responseStatusCount).toString()),
        Pair("live_journey_id", obviVioId),
        Pair("journey_signature", journeySignature.takeUnless { it.isNullOrEmpty() } ?: "JOURNEY_SIGNATURE_NOT_AVAILABLE")
    )

    fun logCachedJourneyIdRetained(
        transactionNumber: String,
        journeyIndex: Int,
        leg: Leg,
        obviVioId: String,
        journeyDirection: String?,
        journeySignature: String?
    ) {
        val eventType = AnalyticsEvent.CachedObviVioIdRetained
        // Null or empty direction and signature values are replaced by placeholder strings. The
        // same rule is used by the other two log methods.
        val eventParams = mapOf(
            Pair("transaction_number", transactionNumber),
            Pair("journey_number", journeyIndex.toString()),
            Pair(
                "journey_direction",
                journeyDirection?.takeUnless { it.isEmpty() } ?: "JOURNEY_DIRECTION_NOT_AVAILABLE"
            ),
            Pair(
                "journey_signature",
                journeySignature.takeUnless { it.isNullOrEmpty() } ?: "JOURNEY_SIGNATURE_NOT_AVAILABLE"
            ),
            Pair("leg_number", leg.legId),
            Pair("leg_type", leg.type.name),
            Pair("live_journey_id", obviVioId)
        )

        analytics.trackEvent(eventType, eventParams)
    }

    fun logNewTransactionJourney(
        transactionNumber: String,
        journeyIndex: Int,
        purchaseDateTime: String,
        leg: Leg,
        secondsFromPurchaseToRefresh: Double,
        journeyDirection: String?,
        journeySignature: String?
    ) {
        val eventType = AnalyticsEvent.NewTransactionJourneyReceived
        // Missing leg departure time and live id are replaced by placeholders. The seconds from
        // purchase to refresh are sent under time_fetched.
        val eventParams = mapOf(
            Pair("transaction_number", transactionNumber),
            Pair("journey_number", journeyIndex.toString()),
            Pair(
                "journey_direction",
                journeyDirection?.takeUnless { it.isEmpty() } ?: "JOURNEY_DIRECTION_NOT_AVAILABLE"
            ),
            Pair(
                "journey_signature",
                journeySignature.takeUnless { it.isNullOrEmpty() } ?: "JOURNEY_SIGNATURE_NOT_AVAILABLE"
            ),
            Pair("leg_number", leg.legId),
            Pair("leg_type", leg.type.name),
            Pair("purchase_datetime", purchaseDateTime),
            Pair("departure_datetime", leg.departureDateTime ?: "LEG_DEPARTURE_TIME_NOT_AVAILABLE"),
            Pair("live_journey_id", leg.obviVioId ?: "LIVE_JOURNEY_ID_NOT_AVAILABLE"),
            Pair("time_fetched", secondsFromPurchaseToRefresh.toString())
        )

        analytics.trackEvent(eventType, eventParams)
    }

    fun logNewObviVioIdReceived(
        transactionNumber: String,
        journeyIndex: Int,
        leg: Leg,
        obviVioId: String,
        journeyDirection: String?,
        journeySignature: String?
    ) {
        val eventType = AnalyticsEvent.NewObviVioIdReceived
        val eventParams = mapOf(
            Pair("transaction_number", transactionNumber),
            Pair("journey_number", journeyIndex.toString()),
            Pair(
                "journey_direction",
                journeyDirection?.takeUnless { it.isEmpty() } ?: "JOURNEY_DIRECTION_NOT_AVAILABLE"
            ),
            Pair(
                "journey_signature",
                journeySignature.takeUnless { it.isNullOrEmpty() } ?: "JOURNEY_SIGNATURE_NOT_AVAILABLE"
            ),
            Pair("leg_number", leg.legId),
            Pair("leg_type", leg.type.name),
            Pair("live_journey_id", obviVioId)
        )

        analytics.trackEvent(eventType, eventParams)
    }

    override fun addCallback(delegate: JourneyCallback) {
        // Clears the selection, so fetchJourney stops re-resolving and notifying until
        // requestJourney is called again.
        lastDelegate = null
        selectedJourney = null
    }

    private fun refreshIfNeeded(
        delegate: TransactionsListener?,
        forceConcur: Boolean = false
    ): Boolean {
        // With no cache, the result is always true. With a cache, it is true only when forceConcur
        // is false and DateTimeUtils.isWithinRange accepts the fetch time against a 10-minute
        // window and the current time.
        val shouldUpdate = cachedData?.let { cache ->
            val transactionsValidityThreshold = 10.minutes
            forceConcur.not() && DateTimeUtils.isWithinRange(
                DateTime(cache.timeFetched),
                transactionsValidityThreshold,
                clock.now()
            )
        } ?: true
        if (shouldUpdate) {
            // The refresh itself is never forced here, whatever forceConcur was. The returned flag
            // tells fetchJourney whether a refresh was requested.
            setJourney(delegate, false)
        }

        return shouldUpdate
    }

    fun notifyDelegates(v: Result<TransactionsResponse>, timeSecs: Double?) {
        // Switches to the main dispatcher before calling listeners. Result types other than
        // Success and Failure reach no listener.
        launch(coroutineProvider.dispatcher) {
            if (v is Result.Success) {
                // The display list, including decoding the stored live data, is rebuilt once for
                // each listener.
                journeyCallbacks.forEach {
                    it.onJourneySelected(
                        responseMapper.createJourneysToDisplay(
                            v.data,
                            mapCachedLiveJourneys(v.data),
                            timeSecs
                        )
                    )
                }
            } else if (v is Result.Failure) {
                journeyCallbacks.forEach { it.onTransactionsResult(v) }
            }
        }
    }
}
