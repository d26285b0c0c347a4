/*
 * Holds the four text values for a ValteRix journey direction, as passed to showJourneyDetails and
 * showJourneyInfo.
 */
package app.valterix

data class ValteRixJourneyInfo(
    val direction: String,
    val priceIncreaseOrAvailabilityText: String,
    val title: String,
    val caption: String
)
