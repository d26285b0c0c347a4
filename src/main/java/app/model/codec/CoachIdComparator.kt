/*
 * Third stage of the seat ordering: keeps the companion-seat comparator's result and, only on a
 * tie, orders the seats by coachId.
 */
package app.model.codec

import core.model.shared.ReservedSeat
import java.util.Comparator
import util.Comparisons

class CoachIdComparator<T>(
    val baseComparator: CompanionSeatComparator<T>
) : Comparator<ReservedSeat> {

    override fun compare(o1: ReservedSeat, o2: ReservedSeat): Int {
        val compare = baseComparator.compare(o1, o2)

        return if (compare == 0) {
            Comparisons.compareValues(o1.coachId, o2.coachId)
        } else {
            compare
        }
    }
}
