package app.journey3

import app.util.compareIndices
import core.model.Station

/**
 * Compares stations by the position of their CRS codes in [order].
 */
internal class StationOrderComparator(private val order: List<String>) : Comparator<Station> {
    override fun compare(a: Station, b: Station): Int {
        // indexOf gives -1 for a code not in order, and compareIndices decides where such stations
        // fall.
        val indexA = order.indexOf(a.crs)
        val indexB = order.indexOf(b.crs)
        return compareIndices(indexA, indexB)
    }
}
