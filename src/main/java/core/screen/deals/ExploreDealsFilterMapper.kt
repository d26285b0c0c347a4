package core.screen.deals

/**
 * Converts between the filter modal's state and the journey preferences state, in both directions.
 */
interface ExploreDealsFilterMapper {
    fun toDomainModel(
        modalState: ExploreDealsModalState,
    ): ExploreDealsJourneyPreferencesState

    fun toFilterModel(
        preferencesState: ExploreDealsJourneyPreferencesState,
    ): ExploreDealsModalState

    fun <T : DisplayNamed> buildFilterLabels(
        filterState: ExploreDealsMutableFilterState<T>,
    ): ExploreDealsFilterLabels

    /**
     * Returns a mutable list of the options chosen in the given filter state, or null when none is.
     */
    fun getSelectedItems(filterState: ExploreDealsFilterState<*>): ArrayList<ExploreDealsFilterItem<*>>?

    fun getUnselectedItems(filterState: ExploreDealsFilterState<*>): ArrayList<ExploreDealsFilterItem<*>>?
}
