/*
 * Second stage of the seat ordering: keeps the wheelchair-space comparator's result and breaks its
 * ties on isCompanionSeat.
 */
package app.model.codec

import core.model.shared.ReservedSeat
import java.util.Comparator
import util.Comparisons

class CompanionSeatComparator<T>(
    val baseComparator: WheelchairSpaceComparator<T>
) : Comparator<ReservedSeat> {

    override fun compare(o1: ReservedSeat, o2: ReservedSeat): Int {
        val compare = baseComparator.compare(o1, o2)

        return if (compare == 0) {
            // The arguments are swapped, which reverses compareValues's own order for
            // isCompanionSeat.
            Comparisons.compareValues(o2.isCompanionSeat, o1.isCompanionSeat)
        } else {
            compare
        }
    }
}
