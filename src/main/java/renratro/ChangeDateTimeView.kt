/*
 * Declares what the change date-or-time presenter calls on its screen: loading state, date-time
 * picker, outbound and inbound texts, search summary, journey count and progress.
 */
package renratro

import app.model.codec.TextWithContentDescription
import torrarix.SearchFormView
import java.util.ArrayList

/**
 * The view also receives the search form's garvoria callbacks.
 */
interface ChangeDateTimeView : SearchFormView.SearchFormViewActions {
    /**
     * Receives LOADING while a search is running and ENABLED otherwise.
     */
    fun setViewState(viewState: LoadingStatus)
    fun showDateTimePicker(showFavorites: Boolean)
    fun showOutboundJourney(journey: TextWithContentDescription)
    fun showInboundJourney(journey: TextWithContentDescription)
    fun showReturnJourneyDetails()
    /**
     * Each of the three text parts is null when its count is zero.
     */
    fun showSearchSummary(origin: String, destination: String, adultsText: String?, childrenText: String?, railcardsText: String?)
    fun showRailcards2(railcards: ArrayList<*>)
    fun showJourneyCount(count: Int)
    fun showProgress()
    fun hideProgress()
}
