/*
 * When invoked, passes the holder's current seat coach and seat ids to onSeatSelected.
 */
package app.journey4

class SeatSelectAction(private val seatHolder: SeatListAdapter.SeatViewHolder,
                       private val onSeatSelected: (carriageId: String, seatId: String) -> Unit): () -> Unit {
    override fun invoke() =
            onSeatSelected(seatHolder.seat.coachId, seatHolder.seat.seatId)
}
