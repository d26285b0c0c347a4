package dealfinder

/** Analytics names of the deal finder's price match types. */
object PriceMatchTypes {
    fun analyticsName(type: Int): String = when (type) {
        1 -> "exact_match"
        2 -> "cheaper_match"
        else -> "unknown"
    }
}
