/*
 * Predicate that is true only when a journey's departure date-time is null.
 */
package app.journey5

internal object FieldAbsentFilter : (JourneyData) -> Boolean {
    override fun invoke(it: JourneyData): Boolean {
        return it.departureDateTime == null
    }
}
