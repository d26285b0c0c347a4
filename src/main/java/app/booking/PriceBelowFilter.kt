/*
 * Predicate that is true only when the pair's price is present and strictly below maxPrice.
 */
package app.booking

class PriceBelowFilter(private val maxPrice: Double) : (Pair<*, Double?>) -> Boolean {

    override fun invoke(p1: Pair<*, Double?>): Boolean {
        return p1.second != null && maxPrice > p1.second!!
    }
}
