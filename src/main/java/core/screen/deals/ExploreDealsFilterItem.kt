/*
 * Pairs a display-named item with a mutable selected flag, unselected by default.
 */
package core.screen.deals

data class ExploreDealsFilterItem<T : DisplayNamed>(
    var value: Boolean,
    val item: T,
    val displayName: String,
) {
    constructor(item: T) : this(false, item, item.displayName)
}
