/*
 * When invoked as a function, it reports the bound leg's id and whether it can be modified to the
 * holder's listener.
 */
package app.journey4

class SeatChangeAction(private val legViewHolder: ReservationViewHolder.LegViewHolder,
                       private val leg: ReservationState.ReservedLegState): () -> Unit {
    override fun invoke() =
            legViewHolder.seatReservationsDelegate.onLegChanged(leg.legId, leg.legCanBeModified)
}
