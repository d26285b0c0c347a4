package app.util

import core.screen.deals.ExploreDealsFilterLabels
import core.screen.deals.ExploreDealsFilterState
import core.screen.deals.ExploreDealsJourneyPreferencesState
import core.screen.deals.ExploreDealsModalState
import core.screen.deals.ExploreDealsMutableFilterState

/** The explore-deals filter conversions that [MiscUtils] gives, and the platform details. */
interface MisUtil {
    fun toLabels(filter: ExploreDealsMutableFilterState<*>): ExploreDealsFilterLabels

    /** The chosen departure time slots, or null when none is chosen. */
    fun departureTimes(filterState: ExploreDealsFilterState<*>): List<String>?

    /** The chosen weekdays, or null when none is chosen. */
    fun weekdays(filterState: ExploreDealsFilterState<*>): List<String>?

    fun toExternal(modalState: ExploreDealsModalState): ExploreDealsJourneyPreferencesState

    fun toModalState(external: ExploreDealsJourneyPreferencesState): ExploreDealsModalState

    fun buildPlatformInfo(): Any
}
