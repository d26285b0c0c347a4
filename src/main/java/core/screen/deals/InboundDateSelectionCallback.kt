package core.screen.deals

import core.model.Station
import core.model.silverSeek.FaresRequest

/**
 * Called when the user picks an inbound date: stores the selected index, rebuilds the journey
 * request with the return timeslot filter and fetches the return journeys.
 */
class InboundDateSelectionCallback(
    private val presenter: ExploreDealsMisaTraPresenter,
    private val originStation: Station,
    private val destinationStation: Station
) : Function2<String, Int, Unit> {
    override fun invoke(
        inboundDate: String,
        index: Int
    ) {
        presenter.silverSeekResults.setInboundPrice(index)
        // With no return timeslot selected, the request gets an empty list.
        val options = presenter.journeyPreferencesHelper.getSelectedItems(presenter.state.returnTimeslot) ?: emptyList()
        // Date and index come from the picker. The accommodation flag follows isFirstClassOnly.
        val searchRequest = FaresRequest(originStation, destinationStation, inboundDate, index, options, presenter.isFirstClassOnly())
        presenter.fetchJourneys(searchRequest, isFares = true)
    }
}
