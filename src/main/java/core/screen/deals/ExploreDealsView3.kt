/*
 * View contract that a deals presenter drives: it shows deals alongside unfiltered destinations
 * and the location, opens the deal filter, shows loading, empty, no-result, error and retry
 * states, and can close itself.
 */
package core.screen.deals

import app.presenter.MvpView
import journey2.DestinationItem
import journey2.DestinationWithoutImage
import journey2.DestinationWithImage
import journey2.ListItem
import java.util.ArrayList

interface ExploreDealsView3 : MvpView {
    fun closeScreen()

    fun setFilterEnabled(displayFilters: Boolean)

    fun showDealFilter(selectedPriceCap: PriceCap, selectedTripType: TripType)

    fun showDeals(
        itemList: ArrayList<DestinationWithImage>,
        unfilteredDestinations: ArrayList<DestinationWithoutImage>,
        location: String,
        isLocationEnabled: Boolean,
    )

    fun showEmptyState()

    fun showError(errorMessage: String)

    fun showItems(items: ArrayList<DestinationWithImage>)

    fun showLoadingIndicator()

    fun showNoResults()

    fun showRetry()
}
