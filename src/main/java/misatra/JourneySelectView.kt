/*
 * Lists what a journey selection screen must draw for its presenter. This covers the header and
 * station names, loading and progress, the empty, warning, error and retry states, and filters. It
 * also covers journey options, fare summaries, price breakdowns and restrictions. The interface
 * declares no properties, so any state lives in the implementing view.
 */
package misatra

import app.booking.ui.DismissibleBannerContent
import app.presenter.MvpView
import app.sytero.PopupMessageDisplayData
import journey2.Journey2

interface JourneySelectView : MvpView {
    fun clearJourneys()
    fun showDepartureTime(time: String)
    fun scrollToTop()
    fun showFilterSheet()
    fun setFiltersEnabled(enabled: Boolean)
    fun setHeader(originStation: String, destinationName: String)
    fun showProgress3()
    /**
     * Takes a flag, while showLoading and hideLoading below switch the same visibility explicitly.
     */
    fun setLoadingVisible(loading: Boolean)
    fun hideLoading()
    fun showLoading()
    fun hideKeyboard()
    fun showNoJourneys()
    fun showWarning(warningMsg: String)
    fun showEmptyState()
    fun showTicketDetails(content: DismissibleBannerContent)
    fun dismissDialog()
    fun showNoFares()
    fun showJourneyOptions(journeys: List<JourneyOption>)
    fun showPriceBreakdown(journeyListState: JourneyListState)
    fun showRestrictions(title: Journey2)
    fun showFareSummary(journeyListState: JourneyListState)
    fun showError(error: String)
    fun showOriginName(name: String)
    fun showDestinationName(name: String)
    fun showTitle()
    fun showRetryPrompt()
    /**
     * Takes an ArrayList of popup display data, unlike showJourneyOptions, which takes
     * JourneyOption rows.
     */
    fun showJourneys(journeys: ArrayList<PopupMessageDisplayData>)
}
