package core.screen.deals

/** Editable copies of the filter sections shown in the preferences modal. */
data class ExploreDealsModalState(
    val departureDay: ExploreDealsMutableFilterState<out DisplayNamed>,
    val departureTimeslot: ExploreDealsMutableFilterState<out DisplayNamed>,
    val returnDay: ExploreDealsMutableFilterState<out DisplayNamed>,
    val returnTimeslot: ExploreDealsMutableFilterState<out DisplayNamed>,
    val accommodation: ExploreDealsMutableFilterState<out DisplayNamed>,
)
