/*
 * Holds the preformatted departure and arrival date and time strings for one journey.
 */
package explore.deals

data class FormattedExploreDealsJourneyDateHolder(
    val departureDate: String,
    val departureTime: String,
    val arrivalDate: String,
    val arrivalTime: String,
) {
    companion object
}
