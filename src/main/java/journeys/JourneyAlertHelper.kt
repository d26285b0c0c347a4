package journeys

import journey2.Journey2

/**
 * Events and alert URLs are derived from a single Journey2.
 */
interface JourneyAlertHelper {

    /** Logs an analytics event describing the source of live journey data. */
    fun trackDataState(journey: Journey2)

    /** Builds a travel alert URL for the journey's stations and departure time. */
    fun buildAlertUrl(journey: Journey2): String

}
