/*
 * Selector returning a journey's departure date-time, possibly null, as an untyped key.
 */
package app.journey5

internal object FieldSelector : (JourneyData) -> Any? {
    override fun invoke(it: JourneyData): Any? {
        return it.departureDateTime
    }
}
