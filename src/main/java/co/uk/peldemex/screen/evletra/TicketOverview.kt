/*
 * Fills a journey summary card for a booked or shared rail journey: a station title, passenger
 * rows, outbound and inbound itinerary cards, an open-return card and tap handlers. The layout is
 * inflated once at construction. After that, each public setter looks its views up by id and
 * writes text, colour or visibility; views are not cached, so every call queries the hierarchy
 * again. setSharedJourneyLayout is the shared-journey path. It hides the booking-only parts,
 * restyles the title and station text, and builds JourneyDirection2 values from the shared view
 * data. It then sends them through setOutboundJourney and the private inbound variant, which
 * reuses setInboundJourney.
 */
package co.uk.peldemex.screen.evletra

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.booking.TruncationUtils
import app.ticket.TicketUtils
import app.ui.helpers.NavigationHelpers
import app.util.ViewUtils

import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.view.ClickableTextView

import com.google.android.flexbox.FlexboxLayout

import journey.shared.FormattedSharedJourneyDateHolder
import journey.shared.SharedJourneyDetailsViewData
import journey.shared.SharedJourneyViewData
import journey2.JourneyDirection2
import journey2.JourneySummary

import evletra.callbacks.SelectionCallbacks

import uk.co.icectoc.customer.R

import webview.ClickDebouncer

/**
 * There is only a two-argument constructor, so the view is created by XML inflation or with an
 * explicit AttributeSet.
 */
class TicketOverview(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * One debouncer instance wraps all six listeners set in setOnClickDelegate, so any limiting it
     * applies is shared by those buttons rather than kept per button.
     */
    private val clickGuard = ClickDebouncer()

    init {
        // attachToRoot is true, so the inflated views become children of this ConstraintLayout,
        // and the findViewById calls in the setters search them.
        LayoutInflater.from(context).inflate(R.layout.ticket_overview_view, this, true)
    }

    /**
     * Reuses the full inbound fill, then hides the ticket line and its info logo. Shared journeys
     * pass an empty ticket description, so that row would otherwise show blank.
     */
    private fun setSharedInboundJourney(journey: JourneyDirection2) {
        setInboundJourney(journey)
        findViewById<TextView>(R.id.inboundTickets).visibility = View.GONE
        findViewById<ImageView>(R.id.inboundJourneyInfoLogo).visibility = View.GONE
    }

    /**
     * Shows the spacer and the open-return card but leaves inboundItineraryCard untouched, so the
     * caller decides whether both cards appear.
     */
    fun showOpenReturnJourney(validity: String, ticketName: String) {
        findViewById<View>(com.dorsalin.sdk.R.id.spacer).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.inboundOpenReturnItineraryCard).visibility = View.VISIBLE
        findViewById<TextView>(R.id.inboundOpenReturnDate).text = validity
        findViewById<TextView>(R.id.inboundOpenReturnTicket).text = ticketName
    }

    fun setStationNames(origin: String, destination: String) {
        // The three parts are passed in order; for origin "Leeds" and destination "York" they are
        // "Leeds", " to ", "York".
        val stations: String = TicketUtils.concatThree(origin, " to ", destination)
        findViewById<TextView>(R.id.stationNames).text = stations
    }

    /**
     * All three rows are hidden first and each is re-shown only for a non-null value. A repeated
     * call with null therefore hides a row left over from an earlier call, while an empty string
     * still shows the row with blank text.
     */
    fun setPassengerCounts(adults: String?, children: String?, railcards: String?) {
        findViewById<LinearLayout>(R.id.adultsContainer).visibility = View.GONE
        findViewById<LinearLayout>(R.id.childrenContainer).visibility = View.GONE
        findViewById<LinearLayout>(R.id.railcardsContainer).visibility = View.GONE
        if (adults != null) {
            findViewById<LinearLayout>(R.id.adultsContainer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.adultsText).text = adults
        }
        if (children != null) {
            findViewById<LinearLayout>(R.id.childrenContainer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.childrenText).text = children
        }
        if (railcards != null) {
            findViewById<LinearLayout>(R.id.railcardsContainer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.railcardsText).text = railcards
        }
    }

    /**
     * Turns on the spacer and inbound card, then copies each JourneyDirection2 field into its
     * matching inbound view.
     */
    fun setInboundJourney(journey: JourneyDirection2) {
        findViewById<View>(com.dorsalin.sdk.R.id.spacer).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.inboundItineraryCard).visibility = View.VISIBLE
        findViewById<TextView>(R.id.inboundDate).text = journey.date
        findViewById<TextView>(R.id.inboundTickets).text = journey.ticketDescription
        findViewById<TextView>(R.id.inboundDepartureTime).text = journey.departureTime
        findViewById<TextView>(R.id.inboundDepartureStation).text = journey.departureStation
        findViewById<TextView>(R.id.inboundArrivalTime).text = journey.arrivalTime
        findViewById<TextView>(R.id.inboundArrivalStation).text = journey.arrivalStation
        findViewById<TextView>(R.id.inboundDurationAndChanges).text = journey.durationAndChanges
        // The logo is shown only when isLner is true and is removed from layout otherwise.
        findViewById<ImageView>(R.id.inboundLogo).visibility =
            if (journey.isLner) View.VISIBLE else View.GONE
        // The truncation flags are passed to NavigationHelpers.applySingleLine per station view,
        // so long station names can be handled differently from short ones.
        NavigationHelpers.applySingleLine(findViewById<TextView>(R.id.inboundDepartureStation), journey.shouldTruncateDepartureStation)
        NavigationHelpers.applySingleLine(findViewById<TextView>(R.id.inboundArrivalStation), journey.shouldTruncateArrivalStation)
        // An empty warning hides the row and any non-empty text shows it; shared journeys pass ""
        // here, so their warning row stays gone.
        val availabilityWarning: CharSequence = journey.availabilityWarning
        findViewById<TextView>(R.id.inboundTicketAvailabilityWarning).text = availabilityWarning
        findViewById<TextView>(R.id.inboundTicketAvailabilityWarning).visibility =
            if (availabilityWarning.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Sets the title and passenger rows and hides both price views; the itinerary cards are left
     * as they are.
     */
    fun setJourneyConfirmationSummary(journeySummary: JourneySummary) {
        setStationNames(journeySummary.departingStation, journeySummary.arrivalStation)
        findViewById<LinearLayout>(R.id.priceContainer).visibility = View.GONE
        findViewById<ClickableTextView>(R.id.priceDetailsButton).visibility = View.GONE
        setPassengerCounts(
            journeySummary.numberOfAdultsString,
            journeySummary.numberOfChildrenString,
            journeySummary.numberOfRailcardsString
        )
    }

    /**
     * Each call installs new listeners. A view holds one click listener, so an earlier delegate is
     * replaced. Mapping: torneNoButton to onConfirmed, priceDetailsButton to onClosed, outbound
     * info to onDismissed, inbound info to onCancelled, share to onRetried, explore stations to
     * onOpened.
     */
    fun setOnClickDelegate(delegate: SelectionCallbacks) {
        findViewById<ClickableTextView>(R.id.torneNoButton).setOnClickListener(clickGuard.debounce {
            delegate.onConfirmed()
        })
        findViewById<ClickableTextView>(R.id.priceDetailsButton).setOnClickListener(clickGuard.debounce {
            delegate.onClosed()
        })
        findViewById<LinearLayout>(R.id.outboundJourneyInfo).setOnClickListener(clickGuard.debounce {
            delegate.onDismissed()
        })
        findViewById<LinearLayout>(R.id.inboundJourneyInfo).setOnClickListener(clickGuard.debounce {
            delegate.onCancelled()
        })
        findViewById<LinearLayout>(R.id.shareJourneyButton).setOnClickListener(clickGuard.debounce {
            delegate.onRetried()
        })
        findViewById<CustomSubmitButton>(R.id.exploreStationsButton).setOnClickListener(clickGuard.debounce {
            delegate.onOpened()
        })
        ViewUtils.setAccessibilityRoleWithHint(findViewById<LinearLayout>(R.id.shareJourneyButton), 3, "")
    }

    /**
     * Mirrors setInboundJourney field for field, but changes no card or spacer visibility.
     */
    fun setOutboundJourney(journey: JourneyDirection2) {
        findViewById<TextView>(R.id.outboundDate).text = journey.date
        findViewById<TextView>(R.id.outboundTickets).text = journey.ticketDescription
        findViewById<TextView>(R.id.outboundDepartureTime).text = journey.departureTime
        findViewById<TextView>(R.id.outboundDepartureStation).text = journey.departureStation
        findViewById<TextView>(R.id.outboundArrivalTime).text = journey.arrivalTime
        findViewById<TextView>(R.id.outboundArrivalStation).text = journey.arrivalStation
        findViewById<TextView>(R.id.outboundDurationAndChanges).text = journey.durationAndChanges
        findViewById<ImageView>(R.id.outboundLogo).visibility =
            if (journey.isLner) View.VISIBLE else View.GONE
        NavigationHelpers.applySingleLine(findViewById<TextView>(R.id.outboundDepartureStation), journey.shouldTruncateDepartureStation)
        NavigationHelpers.applySingleLine(findViewById<TextView>(R.id.outboundArrivalStation), journey.shouldTruncateArrivalStation)
        val availabilityWarning: CharSequence = journey.availabilityWarning
        findViewById<TextView>(R.id.outboundTicketAvailabilityWarning).text = availabilityWarning
        findViewById<TextView>(R.id.outboundTicketAvailabilityWarning).visibility =
            if (availabilityWarning.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Hides the summary details, links, outbound ticket line, info logo and price views, and greys
     * the four station labels. It then sets title spacing and size, fills the outbound card and
     * title, and finally shows either the open-return card or the inbound card.
     */
    fun setSharedJourneyLayout(journeyDetailsViewData: SharedJourneyDetailsViewData) {
        findViewById<FlexboxLayout>(R.id.summaryDetailsContainer).visibility = View.GONE
        findViewById<LinearLayout>(R.id.summaryLinksContainer).visibility = View.GONE
        findViewById<TextView>(R.id.outboundTickets).visibility = View.GONE
        findViewById<ImageView>(R.id.infoLogo).visibility = View.GONE
        findViewById<LinearLayout>(R.id.priceContainer).visibility = View.GONE
        findViewById<ClickableTextView>(R.id.priceDetailsButton).visibility = View.GONE
        // A null theme resolves the colour resource without theme attributes.
        val boulder: Int = resources.getColor(R.color.boulder, null)
        findViewById<TextView>(R.id.outboundDepartureStation).setTextColor(boulder)
        findViewById<TextView>(R.id.outboundArrivalStation).setTextColor(boulder)
        findViewById<TextView>(R.id.inboundDepartureStation).setTextColor(boulder)
        findViewById<TextView>(R.id.inboundArrivalStation).setTextColor(boulder)
        // Converts 19 dp to pixels. At density 2.0 this gives 38 px; at 2.625 it gives 49.875,
        // which toInt truncates to 49.
        val dp: Float = context.resources.displayMetrics.density
        val margin = (19 * dp).toInt()
        // The copy constructor takes only width and height from the existing params, so setMargins
        // fixes all four margins, with left and right set to 0.
        val params: ViewGroup.MarginLayoutParams =
            LinearLayout.LayoutParams(findViewById<ConstraintLayout>(R.id.titleContainer).layoutParams)
        params.setMargins(0, margin, 0, margin)
        findViewById<ConstraintLayout>(R.id.titleContainer).layoutParams = params
        // The float overload of setTextSize reads the value as sp.
        findViewById<TextView>(R.id.stationNames).textSize = 14f
        val viewData: SharedJourneyViewData = journeyDetailsViewData.outSharedJourneyViewData
        val outDTHolder: FormattedSharedJourneyDateHolder = viewData.formattedSharedJourneyDateHolder
        val originName: String = viewData.originStationName
        val destinationName: String = viewData.destinationStationName
        // Arguments are positional. An empty ticket description and an empty availability warning
        // are passed, and the truncation flags are computed from the station names.
        setOutboundJourney(JourneyDirection2(
            outDTHolder.departureDate,
            "",
            outDTHolder.departureTime,
            outDTHolder.arrivalTime,
            originName,
            TruncationUtils.shouldTruncate(originName),
            destinationName,
            TruncationUtils.shouldTruncate(destinationName),
            viewData.durationAndChanges,
            viewData.isLner,
            ""
        ))
        setStationNames(viewData.originStationName, viewData.destinationStationName)
        // When openReturn is true, inSharedJourneyViewData is not read at all and a fixed
        // open-return string is shown.
        if (journeyDetailsViewData.openReturn) {
            findViewById<View>(com.dorsalin.sdk.R.id.spacer).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.sharedJourneyOpenReturnCard).visibility = View.VISIBLE
            findViewById<TextView>(R.id.inboundOpenReturnText).text = context.getString(R.string.openReturnJourneyText)
        } else {
            val dataIn = journeyDetailsViewData.inSharedJourneyViewData
            // With no inbound data and no open return, nothing inbound is shown and the spacer is
            // left unchanged.
            if (dataIn != null) {
                val inDTHolder: FormattedSharedJourneyDateHolder = dataIn.formattedSharedJourneyDateHolder
                val inOriginName: String = dataIn.originStationName
                val inDestinationName: String = dataIn.destinationStationName
                setSharedInboundJourney(JourneyDirection2(
                    inDTHolder.departureDate,
                    "",
                    inDTHolder.departureTime,
                    inDTHolder.arrivalTime,
                    inOriginName,
                    TruncationUtils.shouldTruncate(inOriginName),
                    inDestinationName,
                    TruncationUtils.shouldTruncate(inDestinationName),
                    dataIn.durationAndChanges,
                    dataIn.isLner,
                    ""
                ))
            }
        }
    }
}
