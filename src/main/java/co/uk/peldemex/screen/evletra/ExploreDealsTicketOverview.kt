/*
 * Shows a deals journey as a card: a route title, an outbound itinerary and, when the data has
 * one, an inbound itinerary, each with an optional other-times button. bindTicket is the entry
 * point. It hides the inbound card first, fills the outbound side, and shows and fills the inbound
 * side only when inboundExploreDealsJourney is non-null. So rebinding with one-way data removes an
 * earlier inbound card. Each side turns its journey into a display model and copies its fields
 * into the inflated layout.
 */
package co.uk.peldemex.screen.evletra

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import co.uk.peldemex.view.ClickableTextView
import explore.deals.ExploreDealsJourneyDetailsViewData
import extensions.setCompactLines
import journey2.JourneyDirection2 as JourneyDirection
import evletra.callbacks.ExploreDealsDisableAction
import evletra.callbacks.ExploreDealsEnableAction
import uk.co.icectoc.customer.R
import webview.ClickDebouncer
import webview.SingleClickListener

class ExploreDealsTicketOverview @JvmOverloads constructor(
        context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    init {
        // Inflates the layout into this view, so every later findViewById call searches the card's
        // own children.
        inflate(context, R.layout.explore_deals_ticket_overview_view, this)
    }

    interface OnToggleListener {
        fun onToggle(selected: Boolean)
    }

    private fun setInboundJourney(journey: JourneyDirection) {
        findViewById<View>(R.id.spacer).visibility = View.VISIBLE
        // The inbound card and the spacer before it are shown only here, undoing the hiding done
        // at the start of bindTicket.
        findViewById<LinearLayout>(R.id.inboundItineraryCard).visibility = View.VISIBLE

        findViewById<TextView>(R.id.inboundDate).text = journey.date
        findViewById<TextView>(R.id.inboundDepartureTime).text = journey.departureTime
        findViewById<TextView>(R.id.inboundDepartureStation).text = journey.departureStation
        findViewById<TextView>(R.id.inboundArrivalTime).text = journey.arrivalTime
        findViewById<TextView>(R.id.inboundArrivalStation).text = journey.arrivalStation
        findViewById<TextView>(R.id.inboundDurationAndChanges).text = journey.durationAndChanges
        // The operator logo is shown only when the journey's isLner flag is set, and is hidden
        // otherwise.
        findViewById<ImageView>(R.id.inboundLogo).visibility = if (journey.isLner) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.inboundDepartureStation)
                .setCompactLines(journey.shouldTruncateDepartureStation)
        findViewById<TextView>(R.id.inboundArrivalStation)
                .setCompactLines(journey.shouldTruncateArrivalStation)
    }

    private fun setOutboundJourney(journey: JourneyDirection) {
        findViewById<TextView>(R.id.outboundDate).text = journey.date
        findViewById<TextView>(R.id.outboundDepartureTime).text = journey.departureTime
        findViewById<TextView>(R.id.outboundDepartureStation).text = journey.departureStation
        findViewById<TextView>(R.id.outboundArrivalTime).text = journey.arrivalTime
        findViewById<TextView>(R.id.outboundArrivalStation).text = journey.arrivalStation
        findViewById<TextView>(R.id.outboundDurationAndChanges).text = journey.durationAndChanges
        findViewById<ImageView>(R.id.outboundLogo).visibility = if (journey.isLner) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.outboundDepartureStation)
                .setCompactLines(journey.shouldTruncateDepartureStation)
        findViewById<TextView>(R.id.outboundArrivalStation)
                .setCompactLines(journey.shouldTruncateArrivalStation)
    }

    companion object {
        // hides the button when there are no other times to show
        fun configureOtherTimesButton(
                button: ClickableTextView,
                count: Int,
                onClickListener: SingleClickListener
        ) {
            // With a count of 3 the button shows the formatted text for 3 and gets the listener.
            // With 0 it is only hidden, and any earlier listener stays attached.
            if (count == 0) {
                button.visibility = View.GONE
            } else {
                button.visibility = View.VISIBLE
                button.text = button.resources.getString(
                        R.string.explore_deals_ticket_overview_other_times_button_text, count)
                button.setOnClickListener(onClickListener)
            }
        }
    }

    fun bindTicket(
            data: ExploreDealsJourneyDetailsViewData, onSingleClickListenerFactory: ClickDebouncer,
            listener: ExploreDealsOverviewListener
    ) {

        // Only the outbound journey's stations are used for the title, so a return trip is
        // labelled by its outbound direction, for example "Leeds to York".
        val originStationName = data.outboundExploreDealsJourney.originStationName
        val destinationStationName = data.outboundExploreDealsJourney.destinationStationName

        val outboundJourney = data.outboundExploreDealsJourney
        // Hidden up front so a reused view does not keep an inbound card from earlier data;
        // setInboundJourney shows them again.
        findViewById<View>(R.id.spacer).visibility = View.GONE
        findViewById<LinearLayout>(R.id.inboundItineraryCard).visibility = View.GONE
        val stationNames = "$originStationName to $destinationStationName"
        findViewById<TextView>(R.id.stationNames).text = stationNames
        setOutboundJourney(outboundJourney.toDisplayModel())
        configureOtherTimesButton(findViewById(R.id.outboundOtherTimesButton),
                data.outboundOtherTimesCount, onSingleClickListenerFactory.create(
                ExploreDealsEnableAction(listener)))

        data.inboundExploreDealsJourney?.let {
            val inboundJourney = it
            setInboundJourney(inboundJourney.toDisplayModel())
            // The inbound button gets a disable action on the same listener, while the outbound
            // button gets an enable action.
            configureOtherTimesButton(findViewById(R.id.inboundOtherTimesButton),
                    data.inboundOtherTimesCount, onSingleClickListenerFactory.create(
                    ExploreDealsDisableAction(listener))
            )
        }
    }
}
