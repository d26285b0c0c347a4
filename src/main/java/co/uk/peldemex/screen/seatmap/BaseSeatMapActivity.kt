/*
 * Shared base for seat-map screens that drive a WebView. Subclasses pass in page content and
 * scripts, and this class queues them onto the WebView or the UI thread. selectSeat first lets the
 * subclass react through onSeatSelected and then posts the choice to the WebView, so a subclass
 * supplies only that hook.
 */
package co.uk.peldemex.screen.seatmap

import app.fragment.base.BaseActivity
import app.home.ui.TaskRunnable
import app.seatmap.CoachInfoUpdater
import app.seatmap.SeatMapWebTask
import app.callbacks2.DispatchRunnable
import core.model.Seat
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_seat_map.*

abstract class BaseSeatMapActivity : BaseActivity() {

    fun runJavascript(javascript : String) {
        seatMapWebView.post(SeatMapWebTask(this, javascript, 1))
    }
    fun renderSeats(seats: List<Seat>) {
        seatMapWebView.post( TaskRunnable(17, this, seats) )
    }

    // runOnUiThread runs the task at once when already on the main thread, so the content is
    // queued before hideLoading3 runs; the Timer callback later runs on its own background thread.
    open fun loadSeatMap(webContent: String) {
        runOnUiThread(SeatMapWebTask(this, webContent, 0))
        hideLoading3()
        // Repeat once more after a short delay.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                hideLoading3()
            }
        }, 2000L)
    }
    fun close() {finish()}

    fun setCoachSelected(coachId: String, selected: Boolean) {
        runOnUiThread(CoachInfoUpdater(this, coachId, selected))
    }
    abstract fun onSeatSelected(coachId: String, seatId: String)
    fun selectSeat(coachId: String, seatId: String) {
        onSeatSelected(coachId, seatId)
        seatMapWebView.post( DispatchRunnable(this, coachId, seatId, 8) )
    }
}
