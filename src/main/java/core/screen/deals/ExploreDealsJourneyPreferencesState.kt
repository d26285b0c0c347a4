package core.screen.deals

/**
 * The five preference-section states of the Explore Deals journey search.
 */
data class ExploreDealsJourneyPreferencesState(
    val departureDay: ExploreDealsFilterState<ExploreDealsFilterItem<Weekday>>,
    val departureTimeslot: ExploreDealsFilterState<ExploreDealsFilterItem<DepartureTimeSlot>>,
    val returnDay: ExploreDealsFilterState<ExploreDealsFilterItem<Weekday>>,
    val returnTimeslot: ExploreDealsFilterState<ExploreDealsFilterItem<DepartureTimeSlot>>,
    val accommodation: ExploreDealsFilterState<ExploreDealsFilterItem<AccommodationOption>>,
)
