/*
 * One seat-change entry of a display notification; old and new seat text may be absent.
 */
package app.horizon

data class SeatChangeBlock(
    val isCancelled: Boolean,
    val isMultiLeg: Boolean,
    val headerText: String,
    val oldSeats: String?,
    val newSeats: String?,
    val multipleSeats: Boolean,
    val cancelledSeatMessage: String,
)
