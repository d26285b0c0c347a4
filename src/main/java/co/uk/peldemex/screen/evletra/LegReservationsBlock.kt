/*
 * Renders one journey leg of a reservation summary: setContent shows or hides the direction title
 * and the station row, rebuilds the seat labels from scratch and shows a count of seats left out.
 * Views are looked up by id on each call from the layout inflated into this view at construction.
 * Because the seat row is emptied and every visibility is set again, setContent can be called
 * again with another leg.
 */
package co.uk.peldemex.screen.evletra

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import journey2.ReservationsSummaryLeg
import uk.co.icectoc.customer.R
import util.letBoth

/**
 * View containing the leg specific detail for the Reservation summary screen.
 */
class LegReservationsBlock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_leg_reservations_block, this, true)
    }

    fun setContent(leg: ReservationsSummaryLeg) {
        setDirection(leg.direction)

        letBoth(leg.originCrs, leg.destCrs) { _, _ ->
            findViewById<LinearLayout>(R.id.legStationContainer).visibility = VISIBLE
        } ?: run { findViewById<LinearLayout>(R.id.legStationContainer).visibility = GONE }

        val reservedSeats = leg.reservedSeats
        val numberOfSeatsToShow = leg.numberOfSeatsToShow
        //TODO: Why do we need to clear existing items, is something triggering this to show twice?
        findViewById<WrappableSeatContainer>(R.id.wrappableSeatContainer)
            .seatFlexbox
            .removeAllViews()
        // At most numberOfSeatsToShow labels are added, which must not be negative because take
        // rejects a negative count. Wheelchair spaces get the first-style label and other seats
        // the standard one. With 5 seats and a limit of 3, three labels are added.
        reservedSeats.take(minOf(reservedSeats.size, numberOfSeatsToShow)).forEach {
            val seatText = it.toString()
            if(it.isWheelchairSpace){
                findViewById<WrappableSeatContainer>(R.id.wrappableSeatContainer)
                    .addFirstSeatLabel(seatText)
            }
            else{
                findViewById<WrappableSeatContainer>(R.id.wrappableSeatContainer)
                    .addStandardSeatLabel(seatText)
            }
        }

        // Example: 5 seats with a limit of 3 gives 2, written through the format string. A limit
        // at or above the seat count gives zero or less and hides the text.
        val extraSeats = leg.reservedSeats.size - leg.numberOfSeatsToShow

        if (extraSeats > 0) {
            findViewById<TextView>(R.id.extra_seats).text = context.getString(R.string.seat_reservations_extra_seats_format, extraSeats)
            findViewById<TextView>(R.id.extra_seats).visibility = VISIBLE
        } else {
            findViewById<TextView>(R.id.extra_seats).visibility = GONE
        }
    }

    /**
     * The expression gives Unit either way. A null direction hides the title rather than leaving
     * earlier text visible.
     */
    fun setDirection(direction: String?) =
        direction?.let {
            findViewById<TextView>(R.id.seat_journey_title).text = it
            findViewById<TextView>(R.id.seat_journey_title).visibility = VISIBLE
        } ?: run { findViewById<TextView>(R.id.seat_journey_title).visibility = GONE }

}
