/*
 * Holds string-to-string maps for missed, departed and arrived journeys.
 */
package app.cache

data class LorroviaEventData(
    val missedJourneys: Map<String, String>,
    val departedJourneys: Map<String, String>,
    val arrivedJourneys: Map<String, String>,
)
