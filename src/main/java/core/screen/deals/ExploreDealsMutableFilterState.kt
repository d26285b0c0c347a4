/*
 * Pairs the unfiltered entry with its typed options for one filter.
 */
package core.screen.deals

data class ExploreDealsMutableFilterState<T : DisplayNamed>(
    val unfiltered: ExploreDealsUnfilteredItem,
    val options: List<ExploreDealsFilterItem<T>>
)
