/*
 * Shows a summary of a journey's seat reservations from a ReservationsSummary, inflating its own
 * layout once at construction. updateSeatReservations picks one of two panels. Per-leg seat blocks
 * are shown when the summary asks for seat icons and also supplies a seat icon section. Otherwise
 * a single description line is styled by reservation status. After either panel it sets the button
 * label from isAllLegsLner and sends both reservation buttons to the same callback. Views are
 * looked up with findViewById on every call rather than held in fields.
 */
package co.uk.peldemex.screen.evletra

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import co.uk.peldemex.view.ClickableTextView
import journey2.ReservationStatus.MultiLegWithLnerCountedPlace
import journey2.ReservationStatus.NoSeatsReserved
import journey2.ReservationStatus.OnlySomeLegsLner
import journey2.ReservationStatus.SeatsReserved
import journey2.ReservationStatus.SingleLegWithLnerCountedPlace
import journey2.ReservationsSummary
import tasks.FontLoader
import uk.co.icectoc.customer.R

class SeatReservationsSummary(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    init {
        // Passing this with attachToRoot true makes the layout's views children of this view, so
        // every findViewById below resolves against them.
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.seat_reservations_summary_view, this, true)
    }

    /**
     * Chooses the leading icon: the passenger-assistance drawable when a wheelchair space is
     * involved, the seat drawable otherwise. It is used by the seat-block path and by the two
     * reserved statuses.
     */
    private fun setSeatOrWheelchairIcon(wheelchair: Boolean) {
        if (wheelchair) {
            findViewById<ImageView>(R.id.seatReservationsIcon).setImageResource(R.drawable.ic_passenger_assistance)
        } else {
            findViewById<ImageView>(R.id.seatReservationsIcon).setImageResource(R.drawable.ic_seat)
        }
    }

    /**
     * Sets the visible label and the content description together, so a screen reader announces
     * the same variant that is shown. It is called once per update with the summary's
     * isAllLegsLner flag.
     */
    private fun setViewSeatReservationsButtonText(isLner: Boolean) {
        if (isLner) {
            findViewById<ClickableTextView>(R.id.viewSeatReservationsButton)
                    .setText(R.string.seat_reservations_button_title_lner)
            findViewById<ClickableTextView>(R.id.viewSeatReservationsButton).contentDescription =
                    resources.getString(R.string.seat_reservations_button_content_description_lner)
        } else {
            findViewById<ClickableTextView>(R.id.viewSeatReservationsButton)
                    .setText(R.string.seat_reservations_button_title_not_lner)
            findViewById<ClickableTextView>(R.id.viewSeatReservationsButton).contentDescription =
                    resources.getString(R.string.seat_reservations_button_content_description_not_lner)
        }
    }

    /**
     * May be called repeatedly on the same view; each call restyles the panel it shows and
     * re-attaches both click listeners.
     */
    fun updateSeatReservations(seatReservations: ReservationsSummary, onClick: () -> Unit) {
        val isLnerJourney = seatReservations.shouldShowSeatIcons
        val isWheelChairSpace = seatReservations.hasWheelchairSpace
        val isAllLegsLner = seatReservations.isAllLegsLner
        val seatBlocks = seatReservations.seatIconSection
        // Seat blocks need both conditions. shouldShowSeatIcons true with a null seatIconSection
        // falls to the description path, and so does a present section with the flag false.
        if (isLnerJourney && seatBlocks != null) {
            findViewById<LinearLayout>(R.id.seatBlockSection).visibility = View.VISIBLE
            // The two panels are mutually exclusive; hiding the description container here stops a
            // description from an earlier call showing beside the blocks.
            findViewById<LinearLayout>(R.id.seatReservationsDescriptionContainer).visibility = View.GONE
            findViewById<LegReservationsBlock>(R.id.firstSeatBlock).setContent(seatBlocks.firstLeg)
            // also returns its receiver, so the run block executes only when secondLeg is null. A
            // one-leg section shows firstSeatBlock and hides secondSeatBlock; a two-leg section
            // shows both.
            seatBlocks.secondLeg?.also {
                findViewById<LegReservationsBlock>(R.id.secondSeatBlock).visibility = View.VISIBLE
                findViewById<LegReservationsBlock>(R.id.secondSeatBlock).setContent(it)
            } ?: run {
                findViewById<LegReservationsBlock>(R.id.secondSeatBlock).visibility = View.GONE
            }
            if (seatBlocks.shouldShowAllReservationsButton) {
                findViewById<TextView>(R.id.seeAllReservationsButton).visibility = View.VISIBLE
            }
            setSeatOrWheelchairIcon(isWheelChairSpace)
        } else {
            findViewById<LinearLayout>(R.id.seatBlockSection).visibility = View.GONE
            findViewById<LinearLayout>(R.id.seatReservationsDescriptionContainer).visibility = View.VISIBLE
            // Every status branch sets the icon, the description's compound drawable, text, colour
            // and font, and the view-reservations button's visibility. Switching status between
            // calls therefore leaves none of the previous styling behind.
            when (seatReservations.reservationStatus) {
                SeatsReserved -> {
                    // Both reserved states choose wheelchair or seat wording from
                    // hasWheelchairSpace, matching the icon picked by setSeatOrWheelchairIcon just
                    // below.
                    val seatConfirmation = if (isWheelChairSpace) {
                        R.string.wheelchair_reservations_description_reserved
                    } else {
                        R.string.seat_reservations_description_reserved
                    }
                    setSeatOrWheelchairIcon(isWheelChairSpace)
                    // Puts the tick drawable on the left of the text; the other branches pass 0 in
                    // all four positions to remove any drawable left there.
                    findViewById<TextView>(R.id.seatReservationsDescription).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tick, 0, 0, 0)
                    findViewById<TextView>(R.id.seatReservationsDescription).setText(seatConfirmation)
                    findViewById<TextView>(R.id.seatReservationsDescription).setTextColor(ContextCompat.getColor(context, R.color.forestGreen))
                    findViewById<TextView>(R.id.seatReservationsDescription).typeface = FontLoader.load(R.font.gotham_medium, context)
                    findViewById<ClickableTextView>(R.id.viewSeatReservationsButton).visibility = View.VISIBLE
                }
                OnlySomeLegsLner -> {
                    val notAllReservedMsg = if (isWheelChairSpace) {
                        R.string.wheelchair_reservations_description_reserved_part_of_journey
                    } else {
                        R.string.seat_reservations_description_reserved_part_of_journey
                    }
                    setSeatOrWheelchairIcon(isWheelChairSpace)
                    findViewById<TextView>(R.id.seatReservationsDescription).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info, 0, 0, 0)
                    findViewById<TextView>(R.id.seatReservationsDescription).setText(notAllReservedMsg)
                    findViewById<TextView>(R.id.seatReservationsDescription).setTextColor(ContextCompat.getColor(context, R.color.boulder))
                    findViewById<TextView>(R.id.seatReservationsDescription).typeface = FontLoader.load(R.font.gotham_medium, context)
                    findViewById<ClickableTextView>(R.id.viewSeatReservationsButton).visibility = View.VISIBLE
                }
                // The three statuses without a full reservation use fixed error or alert icons
                // instead of the seat icon and the book weight instead of medium. NoSeatsReserved
                // and SingleLegWithLnerCountedPlace hide the view-reservations button, while
                // MultiLegWithLnerCountedPlace keeps it visible.
                NoSeatsReserved -> {
                    findViewById<TextView>(R.id.seatReservationsDescription).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    findViewById<ImageView>(R.id.seatReservationsIcon).setImageResource(R.drawable.ic_error)
                    findViewById<TextView>(R.id.seatReservationsDescription).setText(R.string.seat_reservations_description_not_reserved)
                    findViewById<TextView>(R.id.seatReservationsDescription).setTextColor(ContextCompat.getColor(context, R.color.boulder))
                    findViewById<TextView>(R.id.seatReservationsDescription).typeface = FontLoader.load(R.font.gotham_book, context)
                    findViewById<ClickableTextView>(R.id.viewSeatReservationsButton).visibility = View.GONE
                }
                MultiLegWithLnerCountedPlace -> {
                    findViewById<TextView>(R.id.seatReservationsDescription).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    findViewById<ImageView>(R.id.seatReservationsIcon).setImageResource(R.drawable.ic_error_red)
                    findViewById<TextView>(R.id.seatReservationsDescription).setText(R.string.seat_reservations_description_multi_leg_with_lner_counted_place)
                    findViewById<TextView>(R.id.seatReservationsDescription).setTextColor(ContextCompat.getColor(context, R.color.boulder))
                    findViewById<TextView>(R.id.seatReservationsDescription).typeface = FontLoader.load(R.font.gotham_book, context)
                    findViewById<ClickableTextView>(R.id.viewSeatReservationsButton).visibility = View.VISIBLE
                }
                SingleLegWithLnerCountedPlace -> {
                    findViewById<TextView>(R.id.seatReservationsDescription).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    findViewById<ImageView>(R.id.seatReservationsIcon).setImageResource(R.drawable.ic_alert_red)
                    findViewById<TextView>(R.id.seatReservationsDescription).setText(R.string.seat_reservations_description_single_leg_with_lner_counted_place)
                    findViewById<TextView>(R.id.seatReservationsDescription).setTextColor(ContextCompat.getColor(context, R.color.boulder))
                    findViewById<TextView>(R.id.seatReservationsDescription).typeface = FontLoader.load(R.font.gotham_book, context)
                    findViewById<ClickableTextView>(R.id.viewSeatReservationsButton).visibility = View.GONE
                }
            }
        }
        // Runs after either panel, so the label depends only on isAllLegsLner, whichever status
        // branch ran.
        setViewSeatReservationsButtonText(isAllLegsLner)
        // setOnClickListener replaces any earlier listener, so after repeated updates only the
        // newest onClick is attached; both buttons invoke the same callback.
        findViewById<ClickableTextView>(R.id.viewSeatReservationsButton).setOnClickListener {
            onClick()
        }
        findViewById<TextView>(R.id.seeAllReservationsButton).setOnClickListener {
            onClick()
        }
    }

}
