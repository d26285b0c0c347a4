/*
 * Holds the display text and flags for one journey direction: date, ticket, times, stations with
 * truncation flags, duration, the isLner flag and an availability warning.
 */
package journey2

data class JourneyDirection2(
    val date: String,
    val ticketDescription: String,
    val departureTime: String,
    val arrivalTime: String,
    val departureStation: String,
    val shouldTruncateDepartureStation: Boolean,
    val arrivalStation: String,
    val shouldTruncateArrivalStation: Boolean,
    val durationAndChanges: String,
    val isLner: Boolean,
    val availabilityWarning: String
) {
    /**
     * Replaces the generated text but keeps the label JourneyDirection, listing all eleven
     * properties in declaration order; equals and hashCode remain generated.
     */
    override fun toString(): String =
        "JourneyDirection(date=$date, ticketDescription=$ticketDescription, departureTime=$departureTime, " +
            "arrivalTime=$arrivalTime, departureStation=$departureStation, " +
            "shouldTruncateDepartureStation=$shouldTruncateDepartureStation, arrivalStation=$arrivalStation, " +
            "shouldTruncateArrivalStation=$shouldTruncateArrivalStation, durationAndChanges=$durationAndChanges, " +
            "isLner=$isLner, availabilityWarning=$availabilityWarning)"
}
