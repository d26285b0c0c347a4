/*
 * Last stage of the seat ordering, wrapping CoachIdComparator: seats still tied after wheelchair
 * space, companion seat and coach are finally ordered by seatNumber.
 */
package app.model.codec

import core.model.shared.ReservedSeat
import java.util.Comparator
import util.Comparisons

class SeatNumberComparator<T>(
    val baseComparator: CoachIdComparator<T>
) : Comparator<ReservedSeat> {

    override fun compare(o1: ReservedSeat, o2: ReservedSeat): Int {
        val compare = baseComparator.compare(o1, o2)

        return if (compare == 0) {
            Comparisons.compareValues(o1.seatNumber, o2.seatNumber)
        } else {
            compare
        }
    }
}
