/*
 * Pushes a list of seats into the seat map screen and picks the target from an update-type code.
 * Three of the paths serialize the seats to JSON with Gson and call a JavaScript function in the
 * seat map web view. The journey path instead swaps the list held by the selected-seats recycler
 * adapter. WebView methods must be called on the UI thread, so run should execute there.
 */
package app.seatmap

import kotlinx.android.synthetic.`_$_findCachedViewById`
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import app.journey4.SeatListAdapter
import co.uk.peldemex.screen.seatmap.SeatMapActivity
import com.google.gson.Gson
import core.model.Seat as SeatMapSeatSeat
import uk.co.icectoc.customer.R

class SeatMapUpdateTask(
    private val activity: SeatMapActivity,
    private val seats: List<SeatMapSeatSeat>,
    private val seatMapUpdateType: Int
) : Runnable {

    /**
     * The two-argument form always picks the selected-seats map update.
     */
    constructor(
        activity: SeatMapActivity,
        selectedSeats: ArrayList<SeatMapSeatSeat>
    ) : this(activity, selectedSeats, UPDATE_SELECTED_SEATS_IN_MAP)

    override fun run() {
        when (seatMapUpdateType) {
            UPDATE_BLOCKED_SEATS_DUE_TO_COVID -> {
                (activity.`_$_findCachedViewById`(R.id.seatMapWebView) as WebView).evaluateJavascript(
                    "setCovidBlockedSeats(${Gson().toJson(seats)})",
                    null
                )
            }
            UPDATE_BLOCKED_SEATS_DUE_TO_SHARED -> {
                (activity.`_$_findCachedViewById`(R.id.seatMapWebView) as WebView).evaluateJavascript(
                    "setSharedSeats(${Gson().toJson(seats)})",
                    null
                )
            }
            UPDATE_SELECTED_SEATS_IN_JOURNEY -> {
                // Requires the journey seats fragment to be attached, with a view that holds the
                // selected seat list. Otherwise the null result fails the cast to RecyclerView and
                // throws.
                val adapter = (activity.supportFragmentManager.findFragmentById(R.id.journeySeatsSection)?.view
                    ?.findViewById<View>(R.id.selectedSeatList) as RecyclerView).adapter as SeatListAdapter
                adapter.seats = seats
                // The whole list is redrawn because no item-level change is reported.
                adapter.notifyDataSetChanged()
            }
            else -> {
                // Type 3 lands here, and so does any code outside the named constants, such as 7.
                // Each sends updateSelectedSeats with the JSON array.
                val json = Gson().toJson(seats)
                (activity.`_$_findCachedViewById`(R.id.seatMapWebView) as WebView).evaluateJavascript(
                    "updateSelectedSeats($json)",
                    null
                )
            }
        }
    }

    companion object {
        const val UPDATE_BLOCKED_SEATS_DUE_TO_SHARED = 0
        const val UPDATE_BLOCKED_SEATS_DUE_TO_COVID = 1
        const val UPDATE_SELECTED_SEATS_IN_JOURNEY = 2
        const val UPDATE_SELECTED_SEATS_IN_MAP = 3
    }
}
