/*
 * Compound view for a journey's booking section, whose link opens the booking through an action
 * the caller supplies. At construction it inflates its layout, sets an accessibility role on the
 * link and, once laid out, pads the link vertically toward a 48 dp touch height.
 * updateTicketInformationUi must then be called to give the link a debounced click action.
 */
package co.uk.peldemex.screen.evletra.journeyinfo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import uk.co.icectoc.customer.R
import util.pxToDp
import app.util.setAccessibilityRoleWithHint
import util.setVerticalOffset
import webview.ClickDebouncer
import taltenex.BookingDisplayDetails

class ItineraryBookingDetails(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * One debouncer is shared by every click listener set through updateTicketInformationUi.
     */
    val stateHelper = ClickDebouncer()

    init {
        LayoutInflater.from(context).inflate(R.layout.itinerary_booking_details, this, true)

        findViewById<TextView>(R.id.viewYourBookingLink).apply {
            setAccessibilityRoleWithHint(this, 2, "")
        }


        // Runs after the view is laid out, so height holds the measured size instead of 0.
        findViewById<TextView>(R.id.viewYourBookingLink).post {
        val viewYourBookingLinkHeight = findViewById<TextView>(R.id.viewYourBookingLink).height;
        val viewYourBookingLinkHeightDp = viewYourBookingLinkHeight.pxToDp(context)
        val minClickableHeight = 48

        val gapNeeted = minClickableHeight - viewYourBookingLinkHeightDp

        // Example: a link 30 dp tall needs 18 dp, so each side is offset by 9 dp. A link 48 dp or
        // taller gets no offset.
        val gapPerSide = gapNeeted / 2

        if (gapPerSide > 0) {
            setVerticalOffset(findViewById(R.id.itineraryBookingDetails), findViewById(R.id.viewYourBookingLink), 0, gapPerSide)
        }
        }
    }

    /**
     * The link opens the original booking of a changed journey when there is one, else this booking.
     */
    fun updateTicketInformationUi(
        viewYourRegularBooking: () -> Unit,
        resolveCOJBooking: () -> Unit,
        bookingDetails: BookingDisplayDetails?,
    ) {
        val action = if (bookingDetails?.cojOriginalTransactionNumber != null) resolveCOJBooking else viewYourRegularBooking
        findViewById<TextView>(R.id.viewYourBookingLink).setOnClickListener(stateHelper.debounce(action))
    }

}
