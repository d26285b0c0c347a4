/*
 * Function object that turns a ReservationDetail into the value a_2.e returns for its coachId and
 * seatNumber.
 */
package app.booking.ui

import com.google.android.gms.internal.mlkit_vision_barcode.a_2
import core.model.ReservationDetail

object ReservationSeatKeyMapper : (ReservationDetail) -> Any {

    override fun invoke(reservation: ReservationDetail) = a_2.e(reservation.coachId, reservation.seatNumber)
}
