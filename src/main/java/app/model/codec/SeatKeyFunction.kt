/*
 * Builds a string key for a ReservedSeat from its coachId and seatNumber through a_2.e.
 */
package app.model.codec

import com.google.android.gms.internal.mlkit_vision_barcode.a_2
import core.model.shared.ReservedSeat

object SeatKeyFunction : (ReservedSeat) -> String {
    override fun invoke(seat: ReservedSeat): String = a_2.e(seat.coachId, seat.seatNumber)
}
