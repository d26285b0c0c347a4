/*
 * Holds two JourneyData lists, one of upcoming and one of past journeys.
 */
package app.journey5

data class FilteredJourneysData(
    val upcoming: List<JourneyData>,
    val past: List<JourneyData>,
)
