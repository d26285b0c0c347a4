package util

object Comparisons {
    /** Null sorts first; otherwise natural order. */
    fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)
}
