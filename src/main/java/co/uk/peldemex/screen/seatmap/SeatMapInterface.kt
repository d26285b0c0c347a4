/*
 * Bridges the seat map page to the presenter: each @JavascriptInterface method, reachable from
 * scripts as "Native", forwards its call to SeatMapPresenter2. WebView runs these methods on its
 * own background thread, so the presenter is called off the main thread. The activity's view
 * callbacks then hand their work to runOnUiThread or View.post.
 */
package co.uk.peldemex.screen.seatmap

import android.webkit.JavascriptInterface
import core.model.Seat
import app.seatmap2.SeatMapPresenter2

class SeatMapInterface(
        private val presenter: SeatMapPresenter2
) {

    /**
     * JS callback for selecting a coach
     */
    @JavascriptInterface
    fun updateCurrentlyViewedCoach(coachId: String) {
        // The current coach is updated before its availability is fetched, so the fetch runs with
        // the new coach already set.
        presenter.updateCurrentCoach(coachId)
        presenter.fetchSeatAvailability(coachId)
    }

    /**
     * JS callback for selecting a seat
     */
    @JavascriptInterface
    fun selectSeat(coachId: String, seatId: String) {
        // The two ids from the page are wrapped into a Seat before reaching the presenter.
        presenter.onSeatTapped(Seat(coachId, seatId))
    }

    /**
     * JS callback for getting covid blocked seats
     */
    @JavascriptInterface
    fun setCovidBlockedSeats() {
        presenter.fetchRemovedSeats()
    }

    /**
     * JS callback for getting current seats
     */
    @JavascriptInterface
    fun setCurrentSeats() {
        presenter.showSelectedSeats()
    }

    @JavascriptInterface
    fun setSharedSeats() {
        presenter.showSharedSeats()
    }

    @JavascriptInterface
    fun registerCovidBlockedSeatTapped() {
        presenter.onCovidBlockedSeatTapped()
    }

    @JavascriptInterface
    fun registerUnavailableSeatTapped() {
        presenter.onUnavailableSeatTapped()
    }

    @JavascriptInterface
    fun registerSeatUnavailableForTicketTapped() {
        presenter.onSeatUnavailableForTicketTapped()
    }

    @JavascriptInterface
    fun updateSeatCount(coachId: String, seatsSelectedCount: Int) {
        presenter.onCoachSeatCountChanged(coachId, seatsSelectedCount)
    }

}
