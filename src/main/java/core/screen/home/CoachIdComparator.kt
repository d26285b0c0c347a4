/*
 * Orders non-null coaches by coachId; a null coach throws NullPointerException.
 */
package core.screen.home

import core.model.Coach

internal class CoachIdComparator<T> : Comparator<Coach?> {
    override fun compare(o1: Coach?, o2: Coach?): Int {
         return compareValues(o1!!.coachId, o2!!.coachId)
        }
}
