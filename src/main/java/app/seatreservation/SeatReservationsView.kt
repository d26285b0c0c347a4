/*
 * View contract the seat reservations presenter drives to show legs, banners, web pages and the
 * loading state.
 */
package app.seatreservation

import app.booking.ui.DismissibleBannerContent
import app.presenter.MvpView
import journey2.LegReservationDetails

interface SeatReservationsView : MvpView {
    fun showError(banner: DismissibleBannerContent)

    fun close()

    fun showSingleLeg(leg: LegReservationDetails)

    fun showSeatsForLeg(
        legDepartureDate: String,
        leg: ArrayList<LegReservationDetails>,
        error: Boolean
    )

    fun showJourneySeats(
        legDepartureDate: String,
        legs: ArrayList<LegReservationDetails>,
        error: Boolean
    )

    fun refreshView()

    fun setEditEnabled(visible: Boolean)

    fun showDorraDexPage(helpPageUrl: String)

    fun showAssistanceInfo(assistanceInfoUrl: String)

    /**
     * Opens the given url as a web page titled [title].
     */
    fun openWebPage(url: String, title: String)

    /**
     * By default, showing and hiding the loading state delegate to showGenericError and
     * hideLoading3; implementations may override them.
     */
    fun showLoading() = showGenericError()

    fun hideLoading() = hideLoading3()
}
