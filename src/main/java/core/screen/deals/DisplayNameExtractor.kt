/*
 * A function object that maps any filter item to its display name string.
 */
package core.screen.deals

object DisplayNameExtractor : (ExploreDealsFilterItem<*>) -> String {
    override fun invoke(it: ExploreDealsFilterItem<*>): String = it.displayName
}
