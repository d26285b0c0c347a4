/*
 * Models a journey leg's seat reservation for display. A reserved leg carries its route, texts,
 * seat details and a status derived from seatCount. An unreserved leg has only an optional id and
 * summary and a button flag.
 */
package app.journey4

import core.model.shared.ReservedSeat

sealed class ReservationState {

    class ReservedLegState(
        val legId: String,
        val legCanBeModified: Boolean,
        val origin: String,
        val destination: String,
        val reservationTitle: String,
        val reservationDescription: String,
        val seatsReserved: Boolean,
        val seatCount: Int,
        val seatReservationsPresent: Boolean,
        val sharedSeatsDescription: String,
        val seatNumbers: List<ReservedSeat>?,
        val isLastLeg: Boolean,
    ) : ReservationState() {
        /** The leg's reservation status; seatCount holds its code, one above its position. */
        val seatStatus: ReservationStatus? get() = ReservationStatus.values().getOrNull(seatCount - 1)
    }

    /**
     * seatStatus maps by position, so seatCount 4 gives RESERVED and 0 or anything above 6 gives
     * null; reordering entries changes every mapping.
     */
    enum class ReservationStatus {
        ERROR,
        INVALID_SEATS,
        PARTIALLY_RESERVED,
        RESERVED,
        PASSENGER_ASSISTANCE,
        UNLOCKED
    }

    class UnreservedLegState(
        val legID: String?,
        val journeySummary: String?,
        val hideSeatReservationButton: Boolean,
    ) : ReservationState()
}
