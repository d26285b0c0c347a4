package lorrovia.recentjourney

import app.feedback.FeedbackProvider as AnalyticsTracker
import app.booking.DateTimeUtils
import app.booking.Logger2
import app.cache.AppCache
import app.cache.LorroviaEventData
import app.concurrency.RunnerContext
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.feedback2.LorroviaFeedbackProvider
import journeys.JourneyProviderImpl
import app.journey5.JourneyRepository
import app.network.json
import app.storage.StorageProvider
import app.util.formatWith as formatDateTime
import app.util.parseDateTime
import core.model.JourneyIdentifier
import app.time.Clock
import app.time.DateFormatter
import time.TimeConstants as TimeSpan
import app.time.TimeUtils
import journey2.Journey2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlin.coroutines.CoroutineContext

class LorroviaRecentJourneyEventProviderImpl(
    dispatcherProvider: RunnerContextImpl,
    userSettings: ConfigManager,
    journeyRepository: JourneyProviderImpl,
    analytics: LorroviaFeedbackProvider,
    stateStore: StorageProvider,
) : JourneyEventListener, CoroutineScope {
    private val dispatcherProvider: RunnerContext = dispatcherProvider
    private val userSettings: SettingsStore = userSettings
    private val journeyRepository: JourneyRepository = journeyRepository
    private val clock: Clock = Clock.SystemClock2
    private val analytics: AnalyticsTracker = analytics
    private val stateStore: AppCache = stateStore

    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling the actor loop or pending
     * sends.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcherProvider.ioDispatcher + scope

    // The job this actor's scope runs in.
    private val scope = SupervisorJob()

    /* Instance variables */
    private val logger = Logger2("LorroviaRecentJourneyEventProvider")

    /**
     * CheckJourneys carries no data, so one instance serves every foreground check.
     */
    private val checkMessage = CheckJourneys() // Re-use this object for checking when foregrounded

    /**
     * A capacity of Int.MAX_VALUE means the channel is unlimited, so send never suspends the
     * launched sender.
     */
    private val messageChannel = Channel<Message>(Int.MAX_VALUE)

    /* A set of journeys which the user hasn't made. */
    private var missedJourneys = LinkedHashMap<JourneyIdentifier, TimeUtils>()

    /* A set of journeys which the user has departed */
    private var departedJourneys = LinkedHashMap<JourneyIdentifier, TimeUtils>()

    /* A set of journeys which the user has arrived at the destination */
    private var arrivedJourneys = LinkedHashMap<JourneyIdentifier, TimeUtils>()

    /** Whether the sets of journeys held in memory have been updated, and therefore require persisting */
    private var pendingUpdate = false

    // Formatter used for the persisted journey times
    private val dateFormatter: DateFormatter = DateFormatter.ISO

    // ---- PUBLIC API ----------------------------------------------------------------

    init {
        // Runs on the constructing thread before the actor starts, so the first message already
        // sees the persisted sets. This init block must stay below the fields it and the actor
        // use.
        reloadJourneys()

        // Set up an actor (in the Akka sense) for sequential processing of messages
        launch {
            // This is the only consumer, so after init the journey maps and pendingUpdate are
            // touched only from this loop.
            while (true) {
                try {
                when (val message = messageChannel.receive()) {
                    is CheckJourneys -> withContext(dispatcherProvider.ioDispatcher) { checkArrivalsAndDepartures() }
                    is SetJourneyWasMissed -> {
                        // Missed journeys expire like the others, one day after this time, on the
                        // next reload.
                        missedJourneys[message.journey.toJourneyIdentifier()] = TimeUtils(clock.now())
                        pendingUpdate = true
                    }
                    is ReloadJourneys -> reloadJourneys()
                    else -> logger.warn("Unexpected message to actor: $message")
                }

                // Persists at most once per message, covering both new entries and expired entries
                // dropped while reloading.
                if (pendingUpdate) {
                    pendingUpdate = false
                    withContext(dispatcherProvider.ioDispatcher) {
                        stateStore.setLorroviaEventData(
                            LorroviaEventData(
                                missedJourneys = encodeJourneyMap(missedJourneys),
                                departedJourneys = encodeJourneyMap(departedJourneys),
                                arrivedJourneys = encodeJourneyMap(arrivedJourneys)
                            )
                        )
                    }
                }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    logger.warn("Actor failed to process message: $e")
                }
            }
        }
    }

    /**
     * A 'hook' to call on every app foreground.
     * This assembles, filters and persists the departures, arrivals and misses into the session store.
     */
    override fun triggerAppForegroundEvents() {
        launch { messageChannel.send(checkMessage) }
    }

    override fun setJourneyWasMissed(journey: Journey2) {
        launch { messageChannel.send(SetJourneyWasMissed(journey)) }
    }

    // --- PRIVATE ACTOR MESSAGES ----------------------------------------------------------------

    private sealed interface Message
    private class CheckJourneys : Message

    private data class SetJourneyWasMissed(val journey: Journey2) : Message
    private class ReloadJourneys : Message

    // --- ACTOR BEHAVIOUR ----------------------------------------------------------------

    /*
     Records journeys whose arrival or departure falls within the configured windows
     and tracks the matching analytics events.
     */
    private suspend fun checkArrivalsAndDepartures() {
        // A null response leaves every set unchanged.
        val response = journeyRepository.fetchJourney()

        response?.allJourneys()?.forEach { journey ->
            // We don't even want to calculate departures for journeys which have been missed
            if (!missedJourneys.containsKey(journey.toJourneyIdentifier())) {
                // Check for journey arrival
                val dateTime2 = clock.now()
                // The arrival time must lie strictly between now minus the end hours and now minus
                // the start hours. With start 1, end 3 and now 12:00, only arrivals between 09:00
                // and 11:00 count.
                val start = this.userSettings.getArrivalWindowStartHours()
                val start2 = TimeUtils.subtract(
                    dateTime2,
                    TimeSpan.hours(start)
                )
                val dateTime3 = clock.now()
                val end = this.userSettings.getArrivalWindowEndHours()
                val end2 = TimeUtils.subtract(
                    dateTime3,
                    TimeSpan.hours(end)
                )
                val millis = journey.arrivalDateTime?.toMillis()

                // The arrivedJourneys check makes the event fire once per journey while its entry
                // is retained.
                if (millis != null && !this.arrivedJourneys.containsKey(journey.toJourneyIdentifier()) &&
                    end2 < millis && millis < start2
                ) {
                    // The journey has concluded within the arrival window, so make a note of it and get feedback
                    analytics.trackTimedEvent("recent_journey_arrival")
                    arrivedJourneys[journey.toJourneyIdentifier()] = TimeUtils(clock.now())
                    pendingUpdate = true

                    // In the case that we've arrived without a prior check for departure, mark it as departed
                    if (!departedJourneys.containsKey(journey.toJourneyIdentifier())) {
                        departedJourneys[journey.toJourneyIdentifier()] = TimeUtils(clock.now())
                        pendingUpdate = true
                    }
                }

                // Check for journey departure
                val dateTime = clock.now()
                val start3 = this.userSettings.getDepartureWindowStartHours()
                val start6 = TimeUtils.subtract(
                    dateTime,
                    TimeSpan.hours(start3)
                )
                val dateTime4 = clock.now()
                val end4 = this.userSettings.getDepartureWindowEndHours()
                val end5 = TimeUtils.subtract(
                    dateTime4,
                    TimeSpan.hours(end4)
                )

                val millis2 = journey.departureDateTime?.toMillis()

                if (millis2 != null && !this.departedJourneys.containsKey(journey.toJourneyIdentifier()) &&
                    end5 < millis2 && millis2 < start6
                ) {
                    // The journey has been made within the departure window, so make a note of it and get feedback
                    analytics.trackTimedEvent("recent_journey_departure")
                    departedJourneys[journey.toJourneyIdentifier()] = TimeUtils(clock.now())
                    pendingUpdate = true
                }
            }
        }
    }

    /* Load the in-memory variables from persistent store */
    private fun reloadJourneys() {
        stateStore.getLorroviaEventData().also {
            // This is cleared before parsing, so expired entries dropped by parseJourneyMap can
            // set it again and get persisted.
            pendingUpdate = false
            // No stored data, or a missing set, yields an empty map.
            missedJourneys = it?.missedJourneys?.let { parseJourneyMap(it) } ?: LinkedHashMap()
            departedJourneys = it?.departedJourneys?.let { parseJourneyMap(it) } ?: LinkedHashMap()
            arrivedJourneys = it?.arrivedJourneys?.let { parseJourneyMap(it) } ?: LinkedHashMap()
        }
    }

    /**
     * Takes a slice of journey id + time pairs which we store
     * and removes any items that are past the cut-off. Dropping an item
     * marks the in-memory sets as requiring persisting.
     */
    private fun parseJourneyMap(map: Map<String, String>): LinkedHashMap<JourneyIdentifier, TimeUtils> =
        TimeUtils.subtract(clock.now(), TimeSpan.days(1)).let { cutoff ->
            map
                .map { (jid, time) ->
                    json.decodeFromString<JourneyIdentifier>(jid) to
                        dateFormatter.parse(time)
                }
                .toMap()
                .filter { (_, time) ->
                    val isRecent = time.value.compareTo(cutoff) > 0
                    // Entries at or before the cutoff are dropped. With now at 12:00, an entry
                    // from 11:59 the previous day is removed.
                    if (!isRecent) {
                        pendingUpdate = true
                    }
                    // If two stored keys decode to the same identifier, toMap keeps the later one.
                    isRecent
                }
                .toMutableMap() as LinkedHashMap<JourneyIdentifier, TimeUtils>
        }

    /**
     * Takes our in-memory map of journeyids and times, converts it to a pair of string/value data
     * so it can be persisted
     */
    private fun encodeJourneyMap(map: LinkedHashMap<JourneyIdentifier, TimeUtils>): Map<String, String> =
        map
            .map { (k, v) -> json.encodeToString(k) to formatDateTime(v.value, dateFormatter) }
            .toMap()

    companion object {
        // Journeys with the same transaction number, journey number and direction share one entry
        // in every set.
        private fun Journey2.toJourneyIdentifier(): JourneyIdentifier {
            return JourneyIdentifier(
                transactionNumber,
                journeyNumber,
                journeyDirection
            )
        }
    }
}
