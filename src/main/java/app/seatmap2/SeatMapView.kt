/*
 * View contract for the seat map: show seats, close the screen, and apply coach changes.
 */
package app.seatmap2

import app.presenter.MvpView
import core.model.Seat

interface SeatMapView : MvpView {

    fun showSeats(seats: List<Seat>)
    fun closeSelf()
    fun updateCoachId(coachId: String, useHtmlFallback: Boolean)

}
