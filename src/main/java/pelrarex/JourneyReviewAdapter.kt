/*
 * Fills the rows of a ticket-import review list from a list of journey review entries.
 * onCreateViewHolder inflates a row and keeps the parent's context in the holder. onBindViewHolder
 * reads the summary, the outbound leg, the optional inbound leg and the optional not-eligible
 * reason, then shows or hides containers and cards and sets their texts. It also builds one
 * accessibility description for the row from the station heading plus either a travel phrase or
 * the not-eligible reason. Because rows are recycled, each view that is shown under a condition is
 * also hidden or reset on every bind.
 */
package pelrarex

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.util.PriceFormatter
import core.model.pelraRex.NotEligibleForCashbackReason
import journey2.PelraRexReviewJourneyDetails as PelraRexReview
import uk.co.icectoc.customer.R

class JourneyReviewAdapter(private val journeys: ArrayList<PelraRexReview>) :
    RecyclerView.Adapter<JourneyReviewAdapter.JourneyReviewViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JourneyReviewViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_ticket_import_review_journey, parent, false)
        return JourneyReviewViewHolder(parent.context, inflate)
    }

    /**
     * Views are looked up by id on every bind rather than cached. Any view changed under a
     * condition must be set in both branches, or a recycled row keeps the previous journey's
     * state.
     */
    override fun onBindViewHolder(holder: JourneyReviewViewHolder, position: Int) {
        val journey = journeys.get(position)
        val summary = journey.summary
        holder.itemView.findViewById<TextView>(R.id.stationNames).setText(holder.context.getString(R.string.ticket_import_review_stations, summary.departingStation, summary.arrivalStation))

        // Hide all three passenger containers first. Each is shown again only when its count
        // string is non-null, so a null count never leaves a stale row visible.
        holder.itemView.findViewById<LinearLayout>(R.id.importReviewAdultsContainer).setVisibility(View.GONE)
        holder.itemView.findViewById<LinearLayout>(R.id.importReviewChildrenContainer).setVisibility(View.GONE)
        holder.itemView.findViewById<LinearLayout>(R.id.importReviewRailcardsContainer).setVisibility(View.GONE)

        val numberOfAdultsString = summary.numberOfAdultsString
        if (numberOfAdultsString != null) {
            holder.itemView.findViewById<LinearLayout>(R.id.importReviewAdultsContainer).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<TextView>(R.id.importReviewAdultsText).setText(numberOfAdultsString)
        }

        val numberOfChildrenString = summary.numberOfChildrenString
        if (numberOfChildrenString != null) {
            holder.itemView.findViewById<LinearLayout>(R.id.importReviewChildrenContainer).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<TextView>(R.id.importReviewChildrenText).setText(numberOfChildrenString)
        }

        val numberOfRailcardsString = summary.numberOfRailcardsString
        if (numberOfRailcardsString != null) {
            holder.itemView.findViewById<LinearLayout>(R.id.importReviewRailcardsContainer).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<TextView>(R.id.importReviewRailcardsText).setText(numberOfRailcardsString)
        }

        val inbound = journey.inbound
        val notEligibleForCashbackReason = journey.notEligibleForCashbackReason
        val outbound = journey.outbound

        var str: String
        // With no not-eligible reason, the outbound itinerary card is shown and str becomes a
        // departure phrase for the description.
        if (notEligibleForCashbackReason == null) {
            holder.itemView.findViewById<LinearLayout>(R.id.outboundItineraryCard).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<LinearLayout>(R.id.notEligibleJourneyCard).setVisibility(View.GONE)
            val departureTime = outbound.departureTime
            val validity = outbound.validity

            // With a time, departure "09:15" and validity V give "departing at 09:15 on V".
            // Without a time, str is just the validity text.
            str = if (departureTime != null) {
                "departing at $departureTime on $validity"
            } else {
                validity
            }

            if (inbound != null) {
                val inboundValidity = inbound.validity
                val inboundDepartureTime = inbound.departureTime

                // The inbound phrase is checked in order. A departure time gives "… and returning
                // at 17:40 on V2". A validity starting with "Valid" in any case gives "… and
                // return" plus that validity. A blank validity, or exactly "Return", adds nothing.
                // Anything else gives "… and return on V2".
                str = if (inboundDepartureTime != null) {
                    "$str and returning at $inboundDepartureTime on $inboundValidity"
                } else if (inboundValidity.startsWith("Valid", ignoreCase = true)) {
                    "$str and return $inboundValidity"
                } else if (inboundValidity.isBlank() || inboundValidity == "Return") {
                    str
                } else {
                    "$str and return on $inboundValidity"
                }
            }
        } else {
            // An ineligible journey swaps the cards: the itinerary card is hidden, the
            // not-eligible card is shown, and str describes the reason instead of the times.
            holder.itemView.findViewById<LinearLayout>(R.id.outboundItineraryCard).setVisibility(View.GONE)
            holder.itemView.findViewById<LinearLayout>(R.id.notEligibleJourneyCard).setVisibility(View.VISIBLE)

            // The reason is smart-cast to non-null here, and this when must cover every
            // NotEligibleForCashbackReason value, so a new value will not compile until it gets a
            // message.
            val format = when (notEligibleForCashbackReason) {
                NotEligibleForCashbackReason.TICKETNOTELIGIBLE -> "This was not an Acme Rail journey"
                NotEligibleForCashbackReason.ISCBETICKET -> "This journey was booked direct so, if eligible, will have earned Perks credit already"
                NotEligibleForCashbackReason.TICKETCANCELLED -> "This ticket has been cancelled"
                NotEligibleForCashbackReason.OUTOFVALIDITYPERIOD -> "This journey is outside the allowable date range"
                NotEligibleForCashbackReason.TICKETALREADYREGISTERED -> "This journey has already been imported"
                NotEligibleForCashbackReason.UNKNOWN -> "This journey was not valid"
            }

            holder.itemView.findViewById<TextView>(R.id.notEligibleForCashbackReason).setText(format)
            // The sentence starts with a space because it is appended straight after the station
            // heading. For example, TICKETCANCELLED yields " is not eligible for cash back, as
            // This ticket has been cancelled." followed by the resource message.
            str = " is not eligible for cash back, as $format.${holder.context.getString(R.string.ticket_overview_not_eligible_for_credit_message)}"
        }

        // The description reads the station heading back from its TextView, so it relies on
        // stationNames having been set earlier in this bind.
        holder.itemView.setContentDescription(holder.itemView.findViewById<TextView>(R.id.stationNames).getText().toString() + str)

        // The same penny amount feeds the pounds text, its spoken description (called with false)
        // and the pennies text. How the amount is split is left to PriceFormatter.
        val priceInPennies = summary.priceInPennies
        holder.itemView.findViewById<TextView>(R.id.pricePounds).setText(PriceFormatter.formatPounds(priceInPennies))
        holder.itemView.findViewById<TextView>(R.id.pricePounds).setContentDescription(PriceFormatter.formatPriceDescription(priceInPennies, false))
        holder.itemView.findViewById<TextView>(R.id.pricePennies).setText(PriceFormatter.formatPennies(priceInPennies))
        holder.itemView.findViewById<TextView>(R.id.outboundValidity).setText(outbound.validity)
        holder.itemView.findViewById<TextView>(R.id.outboundTickets).setText(journey.ticketName)
        holder.itemView.findViewById<TextView>(R.id.importReviewOutboundDepartureStation).setText(outbound.departingStation)
        holder.itemView.findViewById<TextView>(R.id.importReviewOutboundArrivalStation).setText(outbound.arrivalStation)

        // A missing time falls back to the holder's "N/A" placeholder, so a recycled row never
        // shows another journey's times.
        holder.itemView.findViewById<TextView>(R.id.importReviewOutboundDepartureTime).setText(if (outbound.departureTime != null) outbound.departureTime else holder.placeholder)
        holder.itemView.findViewById<TextView>(R.id.importReviewOutboundArrivalTime).setText(if (outbound.arrivalTime != null) outbound.arrivalTime else holder.placeholder)

        // Both legs show the same journey.ticketName. The inbound card is filled only for returns
        // and is hidden otherwise.
        if (inbound != null) {
            holder.itemView.findViewById<LinearLayout>(R.id.inboundItineraryCard).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<TextView>(R.id.inboundValidity).setText(inbound.validity)
            holder.itemView.findViewById<TextView>(R.id.inboundTickets).setText(journey.ticketName)
            holder.itemView.findViewById<TextView>(R.id.importReviewInboundDepartureStation).setText(inbound.departingStation)
            holder.itemView.findViewById<TextView>(R.id.importReviewInboundArrivalStation).setText(inbound.arrivalStation)

            holder.itemView.findViewById<TextView>(R.id.importReviewInboundDepartureTime).setText(if (inbound.departureTime != null) inbound.departureTime else holder.placeholder)
            holder.itemView.findViewById<TextView>(R.id.importReviewInboundArrivalTime).setText(if (inbound.arrivalTime != null) inbound.arrivalTime else holder.placeholder)
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.inboundItineraryCard).setVisibility(View.GONE)
        }
    }

    override fun getItemCount(): Int {
        return journeys.size
    }

    /**
     * Keeps the context passed in at creation so that binding can call getString.
     */
    class JourneyReviewViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val placeholder: String = "N/A"
    }
}
