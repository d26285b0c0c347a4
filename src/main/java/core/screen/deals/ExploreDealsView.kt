/*
 * Declares the screen-side calls the Explore Deals presenter makes, from opening the preferences
 * modal with editable section copies to pushing filter results, counts, errors and navigation.
 */
package core.screen.deals

import app.presenter.MvpView
import journey2.DateSelection

/**
 * View contract for the Explore Deals screen.
 */
interface ExploreDealsView : MvpView {

    fun showJourneyPreferences(state: ExploreDealsModalState, isReturnJourney: Boolean)

    fun showDealFilter(priceCap: PriceCap, tripType: TripType)

    fun setHeaderTitle(title: String)

    /**
     * The star-projected filter state lets a section of any item type be passed.
     */
    fun applyFilterState(
        section: ExploreDealsFilterSection,
        filterState: ExploreDealsMutableFilterState<*>
    )

    fun showError(dates: String)

    fun close()

    fun openChooseJourney()

    fun setJourneys(selections: List<DateSelection>)

    fun updateFiltersCount(count: Int)
}
