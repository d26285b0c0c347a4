/*
 * Predicate that keeps only flexi data whose product type code equals 1.
 */
package app.journey5

internal object SingleProductTypeFilter : (UpcomingFlexiData) -> Boolean {
    override fun invoke(it: UpcomingFlexiData): Boolean {
        return it.productType == 1
    }
}
