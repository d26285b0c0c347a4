package app.analytics

import app.booking.Logger
import app.config.SettingsStore
import app.config.ConfigManagerImpl as SettingsStoreImpl
import journey2.Journey as BookedJourney
import journey2.ObviVioTimes as JourneySegment
import app.journey5.JourneyRepository as JourneyProvider
import journeys.JourneyProviderImpl
import app.storage.StorageProvider as StorageProviderImpl
import app.storage.StorageProvider
import app.telemetry.AnalyticsTrackerImpl
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import com.soywiz.klock.DateTime
import com.soywiz.klock.minutes
import core.provider.storage.JourneyInteractionData
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Responsible for tracking the current journey state for the user.
 */
class JourneyStateTracker(
    analytics: AnalyticsTrackerImpl,
    config: SettingsStoreImpl,
    journeyRepository: JourneyProviderImpl,
    dataStore: StorageProviderImpl
) {
    val analytics: AnalyticsTracker = analytics
    val config: SettingsStore = config
    val journeyRepository: JourneyProvider = journeyRepository
    val dataStore: StorageProvider = dataStore

    /**
     * Builds the attributes for the current in-journey state.
     */
    fun buildStatusAttributes(): Map<String, Any?> {
        // This keeps journeys that are upcoming, in progress or recently completed. Journeys
        // missing either live time never pass.
        val todaysJourneys = getJourneys().filter { it.matchesLiveWindow { timeFrom, timeTo -> inProgress(timeFrom.unixMillis, timeTo.unixMillis) || journeyIsUpcoming(timeFrom.unixMillis) || journeyIsRecentlyCompleted(timeTo.unixMillis) } }
        // The `!!` holds because the filter above only keeps journeys with a departure time. With
        // several candidates, the latest departure wins.
        val activeJourney = todaysJourneys.maxByOrNull { it.liveDepartureTimeWithFallback!! }
        val journeyStage = if (activeJourney != null) getJourneyState(activeJourney) else JourneyStage.Inactive
        val journeyHasOperatorLeg = activeJourney?.hasOperatorLeg() ?: false
        // This is true only while a leg with isLner() set is itself in progress. Null legs give
        // false.
        val inOperatorLeg = activeJourney?.legs?.any { it.leg.isLner && it.leg.matchesLiveWindow { timeFrom, timeTo -> inProgress(timeFrom.unixMillis, timeTo.unixMillis) } } ?: false

        return mapOf(
            "in_journey_active" to (journeyStage != JourneyStage.Inactive),
            "journey_stage" to journeyStage.label,
            "in_journey_with_lner_leg" to journeyHasOperatorLeg,
            "in_lner_leg" to inOperatorLeg,
        )
    }

    /**
     * Checks if the journey is currently in progress based on the given departure and arrival times.
     */
    private fun inProgress(departureTime: Double, arrivalTime: Double): Boolean {
        // Both bounds are strict comparisons against the current wall-clock time in epoch
        // milliseconds.
        return departureTime < System.currentTimeMillis() && System.currentTimeMillis() < arrivalTime
    }

    /**
     * Checks if the journey is upcoming based on the departure time.
     */
    private fun journeyIsUpcoming(departureTime: Double): Boolean {
        // Example: with a threshold of 30 and departure at 10:00, the journey counts as upcoming
        // from 09:30 inclusive until just before 10:00.
        return System.currentTimeMillis() >= (DateTime(departureTime) - config.upcomingJourneyThreshold().minutes).unixMillis &&
                System.currentTimeMillis() < departureTime
    }

    /**
     * Checks if the journey has been recently completed based on the arrival time.
     */
    private fun journeyIsRecentlyCompleted(arrivalTime: Double): Boolean {
        // Example: with a threshold of 15 and arrival at 12:00, the journey counts from just after
        // 12:00 up to 12:15 inclusive.
        return System.currentTimeMillis() <= (DateTime(arrivalTime) + config.recentlyCompletedJourneyThreshold().minutes).unixMillis && System.currentTimeMillis() > arrivalTime
    }

    /**
     * Determines the JourneyState of given journey.
     */
    private fun getJourneyState(journey: BookedJourney): JourneyStage {
        // The checks run in this order and the first match wins.
        return when {
            journey.matchesLiveWindow { timeFrom, _ -> journeyIsUpcoming(timeFrom.unixMillis) } -> JourneyStage.Upcoming
            journey.matchesLiveWindow { timeFrom, timeTo -> inProgress(timeFrom.unixMillis, timeTo.unixMillis) } -> JourneyStage.InProgress
            journey.matchesLiveWindow { _, timeTo -> journeyIsRecentlyCompleted(timeTo.unixMillis) } -> JourneyStage.RecentlyCompleted
            else -> JourneyStage.Inactive
        }
    }

    /**
     * Get journeys from the local repository, leaving out those with fulfilment state 4.
     */
    private fun getJourneys(): List<BookedJourney> {
        // A null repository result gives an empty list.
        return journeyRepository.fetchJourney(null, true)?.allJourneys()?.filter { it.fulfilment != 4 } ?: emptyList()
    }

    /**
     * Load previously-emitted journey interactions.
     */
    fun loadInteractions(): List<JourneyInteractionData> {
        val storedData = dataStore.getJourneyInteractionData()
        // The stored string must decode to a JSON list. Decoding errors propagate to the caller.
        return Json.decodeFromString<List<JourneyInteractionData>>(storedData)
    }

    /**
     * Determines if the given journey is active and contains a leg whose isLner() flag is set.
     */
    private fun BookedJourney.hasOperatorLeg(): Boolean {
        // This uses the same window as the filter in buildStatusAttributes.
        return this.matchesLiveWindow { timeFrom, timeTo -> inProgress(timeFrom.unixMillis, timeTo.unixMillis) || journeyIsUpcoming(timeFrom.unixMillis) || journeyIsRecentlyCompleted(timeTo.unixMillis) } && this.legs?.any { it.leg.isLner } == true
    }

    /**
     * Checks if the given journey or leg matches a live time window, using the
     * live times with fallback. Anything missing either time never matches.
     */
    private fun JourneySegment.matchesLiveWindow(
        p: (DateTime, DateTime) -> Boolean
    ): Boolean {
        val start = this.liveDepartureTimeWithFallback
        val end = this.liveArrivalTimeWithFallback

        // Because of short-circuiting, the predicate is never called with a missing time. It
        // receives UTC times.
        return (start != null && end != null) && p(DateTime(start.utc.value), DateTime(end.utc.value))
    }

    /**
     * Logs the first time a user triggers the combination of journey_id and journey_state.
     */
    fun logFirstInteraction(activeJourney: BookedJourney) {
        val journeyState = getJourneyState(activeJourney)
        val hasOperatorLeg = activeJourney.hasOperatorLeg()
        // Example: transaction "T1" and journey 2 give "T1 2".
        val uniqueJourneyId = "${activeJourney.transactionNumber} ${activeJourney.journeyNumber}"

        val thisInteraction = JourneyInteractionData(
            journeyState = journeyState,
            hasLnerLeg = hasOperatorLeg,
            uniqueJourneyId = uniqueJourneyId
        )

        // One event is sent per distinct state, leg flag and id, as compared by equals. The same
        // journey logs again when its state changes.
        if (!loadInteractions().any { it == thisInteraction }) {
            val additionalProperties = mapOf(
                "journey_has_lner_leg" to thisInteraction.hasLnerLeg,
                "journey_id" to thisInteraction.uniqueJourneyId,
                "journey_state" to thisInteraction.journeyState.label,
            )

            // The event is sent before the record is saved, so a failed save lets it be sent again
            // later.
            analytics.trackEvent(
                event = AnalyticsEvent.FirstInteractionInJourneyState,
                attributes = additionalProperties
            )

            // Save the historical interaction for future filtering.
            val existingData = loadInteractions().toMutableList()
            // This caps storage at 100 entries, dropping the oldest. An evicted combination can
            // then be logged again.
            if (existingData.size >= 100) {
                existingData.removeFirst() // Remove the oldest element
            }
            existingData.add(thisInteraction) // Append the new interaction data

            val newDataString = Json.encodeToString(existingData.toList())
            dataStore.saveJourneyInteractionData(newDataString)
        }
    }

    /**
     * Logs the first interaction for each journey.
     */
    fun logFirstInteractions(logger: Logger) {
        // Any failure stops the remaining journeys. It is logged, not rethrown.
        try {
            getJourneys().forEach { journey ->
                val state = getJourneyState(journey)
                // Inactive journeys are never recorded.
                if (state != JourneyStage.Inactive) {
                    logFirstInteraction(journey)
                }
            }
        } catch (e: Exception) {
            logger.warn("Unexpected error while logging first interaction in journey state.")
            logger.logException(e)
        }
    }

}
