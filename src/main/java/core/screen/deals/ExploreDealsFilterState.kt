/*
 * Holds one filter section's options and its unfiltered item; while the unfiltered item is set, no
 * option counts as selected, whatever its own flag.
 */
package core.screen.deals

data class ExploreDealsFilterState<T : ExploreDealsFilterItem<*>>(
    val unfiltered: ExploreDealsUnfilteredItem,
    val options: List<T>
) {
    fun clearSelections() {
        unfiltered.value = true
        options.forEach { it.value = false }
    }

    fun getSelectedOptions(): List<T> {
        return if (unfiltered.value) {
            listOf()
        } else {
            options.filter { it.value }
        }
    }
}
