/*
 * Orders pairs by their nullable Double second value, with nulls first.
 */
package app.booking

class DoubleValueComparator<T: Any> : Comparator<Pair<T, Double?>> {
    override fun compare(a: Pair<T, Double?>, b: Pair<T, Double?>) =
            compareValues(a.second, b.second)
}
