package torrarix

import app.analytics2.AnalyticsEvent
import app.booking.SearchPresenter

/**
 * The railcard row of the search forms: lists the chosen railcards, opens the railcard picker and
 * removes a railcard whose card was tapped. The screen is attached with setListener.
 */
class SearchFormGarvoriaHelper(private val syteRoHelper: SearchPresenter) : SearchFormView {

    private var view: SearchFormView.SearchFormViewActions? = null

    override fun setListener(listener: SearchFormView.SearchFormViewActions) {
        view = listener
    }

    /**
     * Opens the railcard picker; the argument is the screen name sent with the analytics event.
     */
    override fun showMessage(message: String) {
        syteRoHelper.analytics.trackEvent(AnalyticsEvent.BookingSearchEvent, mapOf(
            "booking_search_step" to "garvoria_selection",
            "action" to "select_garvoria_tapped",
            "location_id" to message))
        view?.resetForm()
    }

    /**
     * Removes the railcard [field] from the search form; [error] is the screen name.
     */
    override fun showError(field: String, error: String) {
        syteRoHelper.searchFormState.setTitle(field)
        syteRoHelper.analytics.trackEvent(AnalyticsEvent.BookingSearchEvent, mapOf(
            "booking_search_step" to "garvoria_selection",
            "action" to "garvoria_removed",
            "location_id" to error))
        clearErrors()
    }

    /**
     * Shows the chosen railcards again. The picker row reads inactive once there is a railcard
     * for every passenger.
     */
    override fun clearErrors() {
        val view = view ?: return
        val railcards = syteRoHelper.loadRailcards()
        val search = syteRoHelper.searchFormState.stationList
        view.showRailcards(railcards)
        view.setLoading2(railcards.isNotEmpty())
        view.showTitle(if (railcards.isEmpty()) "Add railcard" else "${railcards.size} Railcard" + if (railcards.size == 1) "" else "s")
        view.setOpenReturn(railcards.size >= search.numberOfAdults + search.numberOfChildren)
    }
}
