/*
 * Acts as a two-String function; each call passes coachId and seatId to the activity's selectSeat.
 */
package co.uk.peldemex.screen.seatmap

class SeatSelectionCallback(private val activity: HomeScreenSeatMapActivity) : (String, String) -> Unit {
    override fun invoke(coachId: String, seatId: String) {
        activity.selectSeat(coachId, seatId)
    }
}
