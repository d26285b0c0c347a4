package core.screen.deals

import app.presenter.MvpView
import journey2.DateSelection

/**
 * View contract for the Explore Deals screen.
 */
interface ExploreDealsView : MvpView {

    fun showPreferencesModal(state: ExploreDealsModalState, isReturnJourney: Boolean)

    fun showPriceAndTripType(priceCap: PriceCap, tripType: TripType)

    fun showTitle(title: String)

    /**
     * filterState is declared with out, so one method takes every section, from Weekday to
     * AccommodationOption items.
     */
    fun showFilterSection(
        section: ExploreDealsFilterSection,
        filterState: ExploreDealsMutableFilterState<out DisplayNamed>
    )

    fun showDates(dates: String)

    fun closeModal()

    fun showLoading()

    fun showDateSelections(selections: List<DateSelection>)

    fun showFilterCount(count: Int)
}
