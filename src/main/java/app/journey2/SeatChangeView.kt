/*
 * Renders one seat reservation change from a SeatChangeBlock. The layout is inflated once at
 * construction, and each setContent call then fills it. setContent first sets the stations title,
 * then takes one of two paths. The cancelled path hides the seats section and shows the cancelled
 * message. The changed path shows the new seats and the old seats struck through, or hides the
 * whole view when there are no new seats.
 */
package app.journey2

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.horizon.SeatChangeBlock
import com.google.android.flexbox.FlexboxLayout
import uk.co.icectoc.customer.R

class SeatChangeView(context: Context) : ConstraintLayout(context) {
    init {
        // Passing true attaches the inflated children to this view, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.horizon_reservation_change_view, this, true)
    }

    fun setContent(seatChangeBlock: SeatChangeBlock) {
        // Only multi-leg blocks show a stations title, and it holds the header text; single-leg
        // blocks set it to GONE.
        if (seatChangeBlock.isMultiLeg) {
            findViewById<TextView>(R.id.seatChangeStationsTitle).text = seatChangeBlock.headerText
            findViewById<TextView>(R.id.seatChangeStationsTitle).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.seatChangeStationsTitle).visibility = View.GONE
        }

        // isCancelled picks the path even when new seats are present, so a cancelled block never
        // shows seat numbers.
        if (seatChangeBlock.isCancelled) {
            setContentForCancelledReservations(seatChangeBlock)
        } else {
            setContentForChangedReservations(seatChangeBlock)
        }
    }

    private fun setContentForCancelledReservations(seatChangeData: SeatChangeBlock) {
        findViewById<FlexboxLayout>(R.id.seatChangeSeatsSection).visibility = View.GONE
        findViewById<TextView>(R.id.seatChangeCancelledSeats).text = seatChangeData.cancelledSeatMessage
        findViewById<TextView>(R.id.seatChangeCancelledSeats).visibility = View.VISIBLE
    }

    private fun setContentForChangedReservations(seatChangeData: SeatChangeBlock) {
        // newSeats gates the whole changed path: when it is null, no text is set and the view
        // itself becomes GONE.
        seatChangeData.newSeats?.let { newSeats ->
            findViewById<TextView>(R.id.seatChangeCancelledSeats).visibility = View.GONE
            // multipleSeats picks the plural or singular header string; the seat text itself is
            // used as given.
            findViewById<TextView>(R.id.seatChangeHeader).text = if (seatChangeData.multipleSeats) {
                resources.getString(R.string.horizon_notification_new_seats)
            } else {
                resources.getString(R.string.horizon_notification_new_seat)
            }
            findViewById<TextView>(R.id.seatChangeNewSeats).text = seatChangeData.newSeats
            // Old seats are shown struck through when present and set to GONE when null.
            seatChangeData.oldSeats?.let { oldSeats ->
                findViewById<TextView>(R.id.seatChangeOldSeats).text = oldSeats
                // OR keeps the TextView's other paint flags and only adds strike-through, so
                // setting it again changes nothing.
                findViewById<TextView>(R.id.seatChangeOldSeats).paintFlags =
                    findViewById<TextView>(R.id.seatChangeOldSeats).paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
            } ?: run {
                findViewById<TextView>(R.id.seatChangeOldSeats).visibility = View.GONE
            }
            findViewById<FlexboxLayout>(R.id.seatChangeSeatsSection).visibility = View.VISIBLE
        } ?: run {
            visibility = View.GONE
        }
    }
}
