/*
 * Defines what the journeys presenter can ask its view to do: list states, the offline message,
 * section visibility, the station title, the search form and filters, the journey map, leg and
 * delay details, the ticket picker, search navigation and closing. It extends MvpView and is the
 * view type that JourneysPresenterBase gives to BasePresenter.
 */
package journeys

import app.presenter.MvpView
import core.model.sytero.JourneyDirection
import core.model.shared.LegTravelMode
import journey2.FlexiProduct
import journey2.Journey2

interface JourneysView : MvpView {

    // Journey list states
    fun showLoading()
    fun hideProgress()
    fun showEmpty()
    fun showNoJourneys()
    fun showRetry()

    // Error states
    fun showOfflineMessage()

    // Section visibility
    fun setSectionVisible(section: JourneySection, isVisible: Boolean)

    // Station selection
    fun showStation(title: String)

    // Search
    fun showSearchForm(
        title: String, journeySearchService: String?, syteRo: String?,
        maximumAdultsCount: Int, shouldShowChildrenAsAdult: Boolean
    )

    /**
     * Filters are FlexiProduct items, while both operator lists hold Journey2 items, and each
     * operator list has its own enable flag.
     */
    fun showFilters(
        section: JourneySection, title: String?, filters: List<FlexiProduct>,
        trainOperators: List<Journey2>, unitOperators: List<Journey2>,
        enableTrainOperators: Boolean, enableUnitOperators: Boolean, includeBusJourneys: Boolean,
        hideServicePage: Boolean, needassistance: Boolean, covidFilters: Boolean
    )

    // Journey details
    fun showJourneyMap(journey: Journey2)
    /**
     * Unlike the presenter's openLeg, which takes a destination and widget id, this one takes
     * arrival and departure time strings.
     */
    fun openLeg(origin: LegTravelMode, arrivalTime: String, departureTime: String)
    fun showDelay(updatedAt: String, length: Int, lastUpdatedAt: String)

    // Ticket
    fun showTicketPicker()

    // Navigation
    fun search(
        origin: String, travelStops: List<String>?, direction: JourneyDirection?,
        dest: String, shouldOpenPlanner: Boolean, shouldShowClearJourneySearch: Boolean, railcardsList: Int
    )

    fun close()

}
