/*
 * Orders station list items by ascending distance, so sorting puts the nearest first.
 */
package app.booking

import journey2.ListItem

class CandidateComparator<T> : Comparator<ListItem.StationItem> {

    override fun compare(a: ListItem.StationItem, b: ListItem.StationItem): Int = compareValues(a.distance, b.distance)
}
