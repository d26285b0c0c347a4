// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_ticket_confirmation.
package kotlinx.android.synthetic.main.activity_ticket_confirmation

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import co.uk.peldemex.screen.evletra.ADRDetailsView
import co.uk.peldemex.screen.evletra.LoyaltyDetailsView
import co.uk.peldemex.screen.evletra.SeatReservationsSummary
import co.uk.peldemex.screen.evletra.TicketOverview
import co.uk.peldemex.screen.evletra.confirmation.BookingConfirmationView
import co.uk.peldemex.screen.evletra.confirmation.CollectAtStationView
import co.uk.peldemex.screen.evletra.confirmation.ETicketPurchasedView
import co.uk.peldemex.screen.evletra.confirmation.PaymentSummaryView
import co.uk.peldemex.screen.evletra.review.PassengerAssistanceSummaryView
import co.uk.peldemex.screen.home.PromoCardView
import co.uk.peldemex.view.HtmlTextView
import com.airbnb.lottie.LottieAnimationView
import uk.co.icectoc.customer.R

/**
 * These getters call findViewById on every read and cast to a non-null type, so an id absent from
 * the inflated layout throws immediately. With the Kotlin Android Extensions plugin, the view is
 * cached per Activity after its first lookup, and a missing id yields null, which fails only later
 * when used.
 */
val Activity.adrDetailsView: ADRDetailsView
    get() = findViewById<View>(R.id.adrDetailsView) as ADRDetailsView

val Activity.bookingConfirmationView: BookingConfirmationView
    get() = findViewById<View>(R.id.bookingConfirmationView) as BookingConfirmationView

val Activity.calendarEventButtonLayout: LinearLayout
    get() = findViewById<View>(R.id.calendarEventButtonLayout) as LinearLayout

val Activity.closeButton: View
    get() = findViewById<View>(R.id.closeButton) as View

val Activity.collectionView: CollectAtStationView
    get() = findViewById<View>(R.id.collectionView) as CollectAtStationView

val Activity.confirmationOfferCard: PromoCardView
    get() = findViewById<View>(R.id.confirmationOfferCard) as PromoCardView

val Activity.loyaltyDetailsView: LoyaltyDetailsView
    get() = findViewById<View>(R.id.loyaltyDetailsView) as LoyaltyDetailsView

val Activity.manageBookingButton: View
    get() = findViewById<View>(R.id.manageBookingButton) as View

val Activity.offerLoadingBlock: LinearLayout
    get() = findViewById<View>(R.id.offerLoadingBlock) as LinearLayout

val Activity.passengerAssistanceConfirmation: PassengerAssistanceSummaryView
    get() = findViewById<View>(R.id.passengerAssistanceConfirmation) as PassengerAssistanceSummaryView

/**
 * Because nothing is cached, code that reads this property many times, for example to drive an
 * animation, repeats the tree search on each read; the plugin would reuse the cached view.
 */
val Activity.paymentConfirmedAnimation: LottieAnimationView
    get() = findViewById<View>(R.id.paymentConfirmedAnimation) as LottieAnimationView

val Activity.paymentConfirmedAnimationContainer: ConstraintLayout
    get() = findViewById<View>(R.id.paymentConfirmedAnimationContainer) as ConstraintLayout

val Activity.paymentSummaryView: PaymentSummaryView
    get() = findViewById<View>(R.id.paymentSummaryView) as PaymentSummaryView

val Activity.scrollViewChildrenContainer: ConstraintLayout
    get() = findViewById<View>(R.id.scrollViewChildrenContainer) as ConstraintLayout

val Activity.sytanoView: ETicketPurchasedView
    get() = findViewById<View>(R.id.sytanoView) as ETicketPurchasedView

val Activity.threatLevelContainer: LinearLayout
    get() = findViewById<View>(R.id.threatLevelContainer) as LinearLayout

val Activity.threatLevelText: HtmlTextView
    get() = findViewById<View>(R.id.threatLevelText) as HtmlTextView

val Activity.ticketConfirmationReservationsSummary: SeatReservationsSummary
    get() = findViewById<View>(R.id.ticketConfirmationReservationsSummary) as SeatReservationsSummary

val Activity.ticketOverview: TicketOverview
    get() = findViewById<View>(R.id.ticketOverview) as TicketOverview

val Activity.travelInformationContainer: LinearLayout
    get() = findViewById<View>(R.id.travelInformationContainer) as LinearLayout

val Activity.travelInformationText: HtmlTextView
    get() = findViewById<View>(R.id.travelInformationText) as HtmlTextView

val Activity.your_journey_title: TextView
    get() = findViewById<View>(R.id.your_journey_title) as TextView
