/*
 * Selector returning a journey's validity start date-time as an untyped key.
 */
package app.journey5

internal object TicketSelector : (JourneyData) -> Any? {
    override fun invoke(it: JourneyData): Any? {
        return it.validityStartDateTime
    }
}
