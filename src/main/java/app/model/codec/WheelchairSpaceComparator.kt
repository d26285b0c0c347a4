/*
 * First stage of the seat ordering. It compares only isWheelchairSpace, with the arguments swapped
 * to reverse compareValues's order.
 */
package app.model.codec

import core.model.shared.ReservedSeat
import java.util.Comparator
import util.Comparisons

class WheelchairSpaceComparator<T> : Comparator<ReservedSeat> {
    override fun compare(o1: ReservedSeat, o2: ReservedSeat): Int =
        Comparisons.compareValues(o2.isWheelchairSpace, o1.isWheelchairSpace)
}
