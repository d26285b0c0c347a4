package journeys

import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeRange
import com.soywiz.klock.TimeProvider
import com.soywiz.klock.days
import com.soywiz.klock.hours
import com.soywiz.klock.minutes
import common.Result
import app.concurrency.RunnerContextImpl
import app.concurrency.SingletonRunner
import concurrency.SingletonRunnerHandle
import config.SettingsStoreImpl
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
import network.getJsonConverter
import storage.AppCacheImpl
import app.tickets.SytaNoCacheImpl
import toast.ToastServiceImpl
import tracking.AnalyticsTrackerImpl
import app.journey.NetworkJourneyRepository
import journey2.HomeScreenJourneys
import journey2.Journey2
import journey2.JourneysToDisplay
import app.booking.DateTimeUtils
import app.booking.Logger2
import java.util.Locale
import kotlin.coroutines.CoroutineContext

class JourneyProviderImpl(
    private val settings: NetworkJourneyRepository,
    private val timeSource: NetworkObviVioDataRepository,
    private val configRepository: AppCacheImpl,
    private val coroutineProvider: RunnerContextImpl,
    private val responseMapper: JourneyFactoryImpl,
    private val repository: SytaNoCacheImpl,
    private val obviVioConfig: SettingsStoreImpl,
    private val analytics: AnalyticsTrackerImpl,
    private val journeyLog: ToastServiceImpl,
    singletonRunner: SingletonRunner
) : JourneyRepository, CoroutineScope {

    private var lastDelegate: JourneyCallback? = null
    private val clock: TimeProvider = TimeProvider
    /**
     * SupervisorJob keeps one failed launch from cancelling the other coroutines in this scope.
     */
    private val coroutineScope = SupervisorJob()
    /**
     * Work runs on the background context, while listener callbacks are launched on
     * coroutineProvider.dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineProvider.backgroundContext + coroutineScope
    private var cachedData: CachedJourneyData? = null
    private var selectedJourney: Journey2? = null
    private val formatter = DateTimeUtils()
    private val journeyCallbacks: MutableSet<TransactionsListener> = mutableSetOf()
    private val delegates: MutableSet<ObviVioListener> = mutableSetOf()
    private val logger = Logger2("JourneyProvider")
    private val journeysFetcher =
        SingletonRunnerHandle(singletonRunner, this@JourneyProviderImpl::fetchJourneysSingletonCoroutine)
    private val liveUpdateFetcher =
        SingletonRunnerHandle(singletonRunner, this@JourneyProviderImpl::liveUpdateCoroutine)

    init {
        @Suppress("EmptyFunctionBlock")
        launch {
        }
    }

    /**
     * Returns null until some transactions response has been cached. The listener is registered
     * only if this call triggers a fetch.
     */
    override fun findJourney(listener: TransactionsListener?): HomeScreenJourneys? {
        refreshIfNeeded(delegate = listener)
        return cachedData?.cachedTransaction?.let { cache ->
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
        // The delegate is recorded even when no cached response exists and null is returned.
        lastDelegate = delegate
        val cache = cachedData?.cachedTransaction ?: return null
        val cachedObviVioDataStore =
            mapCachedLiveJourneys(cache)
        val journey = responseMapper.createJourney(
            transaction = cache,
            liveJourneys = cachedObviVioDataStore,
            referenceNumber = transactionNumber,
            journeyNumber = journeyIndex,
            direction = direction
        )
        selectedJourney = journey
        return journey
    }

    /**
     * Keeps only cached entries whose key is one of this response's live journey IDs, then decodes
     * each stored JSON value. For example, IDs [A, B] with cache keys {A, C} yield one entry, for
     * A. Returns null when no live cache exists; a malformed entry makes decodeFromString throw.
     */
    private fun mapCachedLiveJourneys(response: TransactionsResponse): List<CachedObviVioDataResponse>? {
        val obviVioIds = responseMapper.getObviVioIds(response)
        return configRepository.getObviVioDataCache()?.data?.filterKeys { kvp ->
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
        val transactions = fetchJourney(null)

        // A match needs an equal transaction number, the direction's toString lowercased with
        // Locale.ROOT, and an equal UTN list, where order matters. A null direction matches only
        // journeys whose direction is null.
        val journey = transactions?.allJourneys()?.firstOrNull { transaction ->
            transaction.transactionNumber == transactionNumber &&
                transaction.direction == direction?.toString()?.lowercase(Locale.ROOT) &&
                transaction.utns == utns
        }

        val fetchedAt = transactions?.timeFetched
        // Returns null when there is no match or no fetch time.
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

        return cachedData?.cachedTransaction?.let { cache ->
            val cachedObviVioDataStore =
                mapCachedLiveJourneys(cache)
            responseMapper.updateJourney(cache, cachedObviVioDataStore, journey)
        }
    }

    override fun setJourney(delegate: TransactionsListener?, forceConcur: Boolean) {
        logger.debug("Attempting to fetch journeys")
        // Registered before the fetch starts so this delegate receives its result.
        // journeyCallbacks is a set, so registering twice still gives one notification.
        delegate?.let(journeyCallbacks::add)
        journeysFetcher.execute(forceConcur)
    }

    override fun fetchJourney(delegate: TransactionsListener?, forceConcur: Boolean): JourneysToDisplay? {
        delegate?.let(journeyCallbacks::add)
        // The delegate was already registered above, so none is passed here.
        val fetched = refreshIfNeeded(delegate = null, forceConcur = forceConcur)
        val transactions = cachedData?.let { cache ->
            val cachedObviVioDataStore =
                mapCachedLiveJourneys(cache.cachedTransaction)
            responseMapper.createJourneysToDisplay(cache.cachedTransaction, cachedObviVioDataStore, cache.fetchedAt)
        }
        // Only after a refresh was requested is the selected journey re-resolved by transaction,
        // journey number and direction from the new list. ObviVioListeners then get the
        // replacement on the dispatcher.
        selectedJourney?.let { journey ->
            if (fetched) {
                transactions?.journeys()?.firstOrNull {
                    it.transactionNumber == journey.transactionNumber
                            && it.journeyNumber == journey.journeyNumber && it.direction == journey.direction
                }?.let {
                    selectedJourney = it
                    launch(coroutineProvider.dispatcher) {
                        delegates.forEach { d -> d.onViewJourney(it) }
                    }
                }
            }

        }
        return transactions
    }

    override fun addCallbackListener(delegate: ObviVioListener) {
        delegates.add(delegate)
    }

    override fun registerListener(delegate: ObviVioListener) {
        delegates.remove(delegate)
    }

    override fun selectJourney(delegate: TransactionsListener) {
        journeyCallbacks.remove(delegate)
    }

    @Suppress("CompareTimeInstantWithDateTime")
    override fun removeJourneys(
        journeysToRemove: List<String>
    ) {
        logger.debug("Attempting to fetch live update for ${journeysToRemove.size} journeys")
        // Live-data fetches go through liveUpdateFetcher instead of calling liveUpdateCoroutine
        // directly.
        liveUpdateFetcher.execute(journeysToRemove)
    }

    /**
     * Sends the message to the toast service log as well as the debug logger.
     */
    private fun logMessage(message: String) {
        journeyLog.log(message)
        logger.debug(message)
    }

    override fun clearJourneys() {
        if (obviVioConfig.isObviVioInfoActive()) {
            logger.info("Live journeys refreshing initiated by polling.")
            val refreshRates = obviVioConfig.obviVioRefreshRates()
            // Sorted ascending so that firstOrNull at the threshold lookup finds the tightest
            // bound covering the time to departure.
            val refreshTresholds = refreshRates.refreshThresholdsAndFrequencies.sortedBy { it.upperBoundHours }
            val defaultRefreshMinutes = refreshRates.defaultRefreshMinutes
            val currentJourneys = fetchJourney(null, true)?.journeys().orEmpty()
            // Keeps journeys whose arrival (or departure, if there is no arrival) is later than
            // one day ago and whose departure is within the next two days. Journeys with no
            // departure time are dropped.
            val upcomingJourneys = currentJourneys.filter { journey ->
                val isRelevantArrival =
                    (journey.arrivalTime ?: journey.departureTime)
                        ?.let { it > formatter.toDateTimeTz(clock.now() - 1.days) }
                        ?: false
                val isRelevantDeparture =
                    journey.departureTime?.let { it < formatter.toDateTimeTz(clock.now() + 2.days) }
                        ?: false
                isRelevantArrival.and(isRelevantDeparture)
            }

            val isTypicalJourney: (Journey2) -> Boolean =
                { journey -> journey.legs != null && journey.departureTime != null }

            val arrivalHasPassed: (Journey2) -> Boolean = { journey ->
                journey.arrivalTime?.let {
                    it < clock.now().local
                } ?: false
            }

            // The live status of the last leg decides whether a refresh is skipped;
            // without a status, a journey that has already arrived is skipped
            val isRefreshBlocked: (Journey2) -> Boolean = { journey ->
                when (journey.legs?.lastOrNull()?.liveInformation?.status?.ordinal) {
                    2 -> true
                    0, 1 -> false
                    else -> arrivalHasPassed.invoke(journey)
                }
            }

            // Hours until departure picks the first threshold whose bound covers it, else the
            // default. With thresholds (2h, 5 min) and (24h, 30 min), a departure in 3h gives 30
            // min and one in 30h gives the default. A past departure gives a negative duration, so
            // the first threshold with a non-negative bound applies.
            val getIdlePeriodMinutes: (Journey2, Int) -> Int = { journey, defaultMinutes ->
                val timeUntilDeparture = DateTimeRange(clock.now(), journey.departureTime!!.local).duration
                val idlePeriodThreshold = refreshTresholds.firstOrNull {
                    it.upperBoundHours.hours >= timeUntilDeparture
                }
                idlePeriodThreshold?.refreshMinutes ?: defaultMinutes
            }

            // A journey that has never been updated is always fetched, even if its status would
            // block a refresh. Otherwise it refreshes once the whole minutes since the last update
            // reach the idle period. For example, 12 min against 10 refreshes, while 9m59s counts
            // as 9.
            val fetchIfRequired: (Journey2, Int) -> Boolean = { journey, defaultMinutes ->
                val lastUpdated = journey.liveInformation?.lastUpdated
                if (lastUpdated == null) {
                    true
                } else if (isRefreshBlocked.invoke(journey)) {
                    false
                } else {
                    val diffMinutes = DateTimeRange(DateTime(lastUpdated), clock.now()).duration.minutes.toInt()
                    val idlePeriodMinutes = getIdlePeriodMinutes.invoke(journey, defaultMinutes)
                    diffMinutes >= idlePeriodMinutes
                }
            }

            // isTypicalJourney runs first, so departureTime is non-null for the `!!` in
            // getIdlePeriodMinutes.
            val journeysToRefresh = upcomingJourneys.filter(isTypicalJourney).filter { journey ->
                fetchIfRequired.invoke(journey, defaultRefreshMinutes)
            }

            val obviVioIds: ArrayList<String> = arrayListOf()

            // Legs without a live journey ID are dropped, and only train legs are logged. IDs are
            // collected across journeys in order, and duplicates are kept.
            journeysToRefresh.forEach {
                val ids: List<String> = it.legs
                    ?.mapNotNull { legWithLiveInformation ->
                        val id = if (legWithLiveInformation.leg.getObviVioId() != null) {
                            legWithLiveInformation.leg.getObviVioId()
                        } else {
                            // Log if obviVioId has not been correctly cached for a train leg
                            if (legWithLiveInformation.leg.getMode() == LegTravelMode.TRAIN) {
                                val legId: String = legWithLiveInformation.leg.getLegId()
                                val originCrs: String = legWithLiveInformation.leg.getOrigin().getCrs()
                                val destinationCrs: String =
                                    legWithLiveInformation.leg.getDestination().getCrs()
                                logMessage("Leg $legId from $originCrs to $destinationCrs has no cached obviVioId.")
                            }
                            null
                        }
                        id
                    }.orEmpty()

                obviVioIds.addAll(ids)
            }

            // Even when nothing needs fetching, listeners still get refresh().
            if (obviVioIds.isNotEmpty()) {
                logMessage("Live journeys data fetched for the following obviVioIds: $obviVioIds")
                removeJourneys(obviVioIds)
            } else {
                logMessage("No obviVioIds for which to fetch live data")
                notifyDelegatesObviVioData()
            }
        } else {
            // When live journey info is inactive, nothing is fetched and listeners are not
            // notified.
            logMessage("Live journeys not updated. isObviVioInfoActive is false")
        }
    }

    private fun notifyDelegatesObviVioData() {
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
            Pair("leg_number", leg.getLegId()),
            Pair("leg_type", leg.getType().name),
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
            Pair("leg_number", leg.getLegId()),
            Pair("leg_type", leg.getType().name),
            Pair("purchase_datetime", purchaseDateTime),
            Pair("departure_datetime", leg.getDepartureDateTime() ?: "LEG_DEPARTURE_TIME_NOT_AVAILABLE"),
            Pair("live_journey_id", leg.getObviVioId() ?: "LIVE_JOURNEY_ID_NOT_AVAILABLE"),
            Pair("time_fetched", formatter.formatTime(secondsFromPurchaseToRefresh))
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
            Pair("leg_number", leg.getLegId()),
            Pair("leg_type", leg.getType().name),
            Pair("live_journey_id", obviVioId)
        )

        analytics.trackEvent(eventType, eventParams)
    }

    override fun addCallback(delegate: JourneyCallback) {
        lastDelegate = null
        selectedJourney = null
    }

    private fun refreshIfNeeded(
        delegate: TransactionsListener?,
        forceConcur: Boolean = false
    ): Boolean {
        // With no cached data, a fetch is always requested.
        val shouldUpdate = cachedData?.let { cache ->
            val transactionsValidityThreshold = 10.minutes
            forceConcur.not() && formatter.isWithinRange(
                cache.fetchedAt,
                transactionsValidityThreshold,
                clock.now()
            )
        } ?: true
        if (shouldUpdate) {
            setJourney(delegate, false)
        }

        // fetchJourney relies on this value to decide whether to re-resolve the selected journey.
        return shouldUpdate
    }

    /**
     * Each listener gets its own JourneysToDisplay built from the response, so the live-data
     * mapping runs once per listener. Listeners stay registered after being notified.
     */
    fun notifyDelegates(v: Result<TransactionsResponse>, timeSecs: Double?) {
        launch(coroutineProvider.dispatcher) {
            if (v is Result.Success) {
                journeyCallbacks.forEach {
                    it.onJourneysLoaded(
                        responseMapper.createJourneysToDisplay(
                            v.data,
                            mapCachedLiveJourneys(v.data),
                            timeSecs
                        )
                    )
                }
            } else if (v is Result.Failure) {
                journeyCallbacks.forEach { it.onJourneysLoadFailed(v) }
            }
        }
    }
}
