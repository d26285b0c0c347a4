package seatmap

import app.seatmap2.SeatMapView
import core.model.Seat

/**
 * The home screen seat map (view only). The page is given as base64 HTML to [loadSeatMap];
 * [runJavascript] scrolls the page to the coach it is given.
 */
interface HomeSeatMapView : SeatMapView {
    fun showSelectedSeats(selectedSeats: List<Seat>)
    fun loadSeatMap(webContent: String)
    fun renderSeats(seats: List<Seat>)
    fun runJavascript(javascript: String)
    fun close()

    override fun showSeats(seats: List<Seat>) = renderSeats(seats)

    override fun closeSelf() = close()

    override fun updateCoachId(coachId: String, useHtmlFallback: Boolean) = runJavascript(coachId)
}
