// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_itinerary.
package kotlinx.android.synthetic.main.activity_itinerary

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.uk.peldemex.screen.evletra.journeyinfo.ItineraryBookingDetails
import co.uk.peldemex.screen.itinerary.DoorToDoorPromotionView
import co.uk.peldemex.screen.itinerary.ItineraryFlexiBannerView
import co.uk.peldemex.screen.itinerary.ItineraryImportedTicketSupportView
import co.uk.peldemex.screen.itinerary.ItineraryJourneyCardView
import co.uk.peldemex.view.CustomProgressView
import uk.co.icectoc.customer.R

/**
 * Every property here runs a fresh findViewById and a hard cast. The plugin caches each found view
 * per Activity, and its properties return null for an id the layout lacks. Here the same case
 * fails with an exception when the property is read.
 */
val Activity.cardSeparatorScrollView: View
    get() = findViewById<View>(R.id.cardSeparatorScrollView) as View

val Activity.delayHeaderCard: LinearLayout
    get() = findViewById<View>(R.id.delayHeaderCard) as LinearLayout

val Activity.delayRefreshText: TextView
    get() = findViewById<View>(R.id.delayRefreshText) as TextView

val Activity.delayText: TextView
    get() = findViewById<View>(R.id.delayText) as TextView

val Activity.itineraryBookingDetailsView: ItineraryBookingDetails
    get() = findViewById<View>(R.id.itineraryBookingDetailsView) as ItineraryBookingDetails

val Activity.itineraryButtonsContainer: LinearLayout
    get() = findViewById<View>(R.id.itineraryButtonsContainer) as LinearLayout

val Activity.itineraryDoorToDoorPromotion: DoorToDoorPromotionView
    get() = findViewById<View>(R.id.itineraryDoorToDoorPromotion) as DoorToDoorPromotionView

val Activity.itineraryFlexiBanner: ItineraryFlexiBannerView
    get() = findViewById<View>(R.id.itineraryFlexiBanner) as ItineraryFlexiBannerView

val Activity.itineraryImportedTicketSupport: ItineraryImportedTicketSupportView
    get() = findViewById<View>(R.id.itineraryImportedTicketSupport) as ItineraryImportedTicketSupportView

val Activity.itineraryJourneyCard: ItineraryJourneyCardView
    get() = findViewById<View>(R.id.itineraryJourneyCard) as ItineraryJourneyCardView

val Activity.itineraryLegsContainer: LinearLayout
    get() = findViewById<View>(R.id.itineraryLegsContainer) as LinearLayout

val Activity.itineraryScrollView: ScrollView
    get() = findViewById<View>(R.id.itineraryScrollView) as ScrollView

val Activity.overlay: View
    get() = findViewById<View>(R.id.overlay) as View

val Activity.refreshLoadingIndicator: CustomProgressView
    get() = findViewById<View>(R.id.refreshLoadingIndicator) as CustomProgressView

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar
