/*
 * Text values for one displayed departure; walking time may be null, and isCurrentTrain flags the
 * current one.
 */
package journeyinfo2

data class ExtendedTalteNexToDisplay(
    val departureTime: String,
    val numberOfChangesText: String,
    val walkingTimeInMinutes: String?,
    val isCurrentTrain: Boolean
)
