/*
 * Groups the journeys to display by status, with flexi products, an optional fetch time and a
 * show-more flag.
 */
package journey2

data class JourneysToDisplay(
    val activeUpcoming: List<Journey2>,
    val inactiveUpcoming: List<Journey2>,
    val past: List<Journey2>,
    val upcomingFlexiProducts: List<FlexiProduct>,
    val timeFetched: Double?,
    val showMoreEnabled: Boolean
) {
    /**
     * Builds a new list each call, in order active, inactive, past: 2, 1 and 3 journeys give 6,
     * past at indices 3 to 5.
     */
    fun allJourneys(): List<Journey2> = activeUpcoming + inactiveUpcoming + past
    /**
     * Same order without past.
     */
    fun upcomingJourneys(): List<Journey2> = activeUpcoming + inactiveUpcoming
}
