package sytano

import app.telemetry.AnalyticsTrackerImpl
import app.analytics2.AnalyticsEvent
import app.booking.DateTimeUtils
import app.config.ConfigManager
import app.time.Clock
import app.time.TimeUtils as TimeInstant
import time.TimeConstants as TimeSpan
import app.time.TimeUtils

/**
 *  Helper class to provide stale data message for the SytaNo flow on the journeys flow (provides no message if
 *  data has been fetched recently).
 */
class StaleJourneyDataHelper(private val configManager: ConfigManager, private val analyticsProvider: AnalyticsTrackerImpl) : StaleDataMessageProvider {
    private val clock: Clock = Clock.System
    private val dateTimeUtils = DateTimeUtils()

    /**
     *  Returns a message to inform the user the data they are seeing might be stale, depending on how long ago the
     *  journey data was fetched - null if data is not stale enough to show a message.
     */
    override fun formatStaleDataMessage(
        outbound: TimeInstant?,
        inbound: TimeInstant?,
        updatedInbound: TimeInstant?,
        timeFetched: Double?
    ): String? {
        // A null fetch time, as passed after a fresh network fetch, never produces a message.
        if (outbound == null || timeFetched == null) return null

        val now = clock.now()
        val minutesAgo = dateTimeUtils.minutesBetween(timeFetched, now)
        val daysAgo = dateTimeUtils.daysBetween(timeFetched, now)

        // The threshold is inclusive: data fetched exactly that many minutes ago is not yet stale.
        if (minutesAgo <= configManager.getStaleDataThresholdMinutes()) {
            return null
        }
        // No message when departure is two or more days away, or when the journey arrived more
        // than the threshold ago; an updated arrival takes precedence over the scheduled one.
        if (outbound.toEpochMillis() >= TimeUtils.add(now, 0, TimeSpan.days(2)) ||
            (updatedInbound != null &&
                updatedInbound.toEpochMillis() <= TimeUtils.subtract(now, TimeSpan.minutes(configManager.getUpdatedArrivalThresholdMinutes()))) ||
            (updatedInbound == null && inbound != null &&
                inbound.toEpochMillis() <= TimeUtils.subtract(now, TimeSpan.minutes(configManager.getArrivalThresholdMinutes())))
        ) {
            return null
        }

        // The warning event is tracked only when a message is actually returned.
        analyticsProvider.trackEvent(AnalyticsEvent.JourneysStaleDataWarningShown,
                mapOf("seconds_since_last_fetched" to dateTimeUtils.secondsBetween(timeFetched, clock.now())))
        // Days are checked before minutes, so a one-day-old fetch reads "1 day ago" whatever its
        // minutes; e.g. 8 minutes gives "Last updated 8mins ago", 25 minutes gives "a while ago".
        return when {
            daysAgo > 1 -> "Last updated $daysAgo days ago"
            daysAgo == 1 -> "Last updated 1 day ago"
            minutesAgo > 10 -> "Last updated a while ago"
            else -> "Last updated ${minutesAgo}mins ago"
        }
    }
}
