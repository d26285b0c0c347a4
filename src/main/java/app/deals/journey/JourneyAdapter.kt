/*
 * Feeds a RecyclerView from a flat list mixing month headers and date-range rows, with one layout
 * per kind. Range rows show the outbound date and, when a return date exists, the return date and
 * a nights count, plus a total. Each range holder keeps its current item, which the posted tap
 * listener hands to onJourneySelected.
 */
package app.deals.journey

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.DimensionUtils
import app.util.PriceFormatter
import journey2.DateSelection as ExploreDealsJourneys
import datetime.DateFormats
import app.time.TimeUtils
import datetime.zone.Zones
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class JourneyAdapter(
    val onJourneySelected: (ExploreDealsJourneys.RangeSelection) -> Unit
) : RecyclerView.Adapter<DealViewHolder>() {

    var journeys: List<ExploreDealsJourneys> = listOf()

    /**
     * Type 0 is header, 1 is range; onCreateViewHolder and onBindViewHolder depend on this
     * mapping.
     */
    override fun getItemViewType(position: Int): Int = when (journeys[position]) {
        is ExploreDealsJourneys.MonthSelection -> 0
        is ExploreDealsJourneys.RangeSelection -> 1
    }

    override fun getItemCount(): Int = journeys.size

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): DealViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The layout choice and the holder choice below both test itemType, so header holders
        // always get the header layout.
        val view = if (itemType == 0) {
            inflater.inflate(R.layout.item_explore_deals_journey_header, parent, false)
        } else {
            inflater.inflate(R.layout.item_explore_deals_journey_details, parent, false)
        }

        return if (itemType == 0) {
            DealViewHolder.SimpleDealViewHolder(view)
        } else {
            DealViewHolder.DealDetailViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: DealViewHolder, position: Int) {
        val itemData = journeys[position]
        when (holder) {
            is DealViewHolder.SimpleDealViewHolder -> {
                // The holder kind came from getItemViewType for this position, so the cast
                // matches; a mismatch would throw ClassCastException.
                itemData as ExploreDealsJourneys.MonthSelection
                holder.view.findViewById<TextView>(R.id.dealsJourneyHeader).text =
                    itemData.month
            }
            is DealViewHolder.DealDetailViewHolder -> {
                itemData as ExploreDealsJourneys.RangeSelection
                holder.itemData = itemData

                val view = holder.view
                val outbound = view.findViewById<TextView>(R.id.outboundDate)
                // Outbound and return strings are parsed with the holder's labelFormatter, then
                // both are reformatted to a short weekday-day-month pattern in the default zone.
                val outDate = DimensionUtils.parseDate(
                    holder.labelFormatter.value,
                    itemData.outboundDate
                )
                val outboundLabel = DimensionUtils.formatDate(
                    outDate.millis, DateFormats.create("E d MMM").withZone(Zones.DEFAULT)
                )
                outbound.text = outboundLabel

                val returnDate = itemData.returnDate
                if (returnDate != null) {
                    val returnDateValue =
                        DimensionUtils.parseDate(holder.labelFormatter.value, returnDate)

                    // Whole days come from integer division of the millisecond gap by 86,400,000,
                    // which truncates: a gap of 60 hours (216,000,000 ms) gives 2.
                    val numDays =
                        (TimeUtils.differenceMillis(
                            returnDateValue.millis,
                            outDate.millis
                        ) / (24L * 60 * 60 * 1000)).toInt()

                    val returnDateLabel = view.findViewById<TextView>(R.id.returnDate)
                    val returnLabel = DimensionUtils.formatDate(
                        returnDateValue.millis,
                        DateFormats.create("E d MMM").withZone(Zones.DEFAULT)
                    )
                    returnDateLabel.text = returnLabel

                    val numNightLabel = view.findViewById<TextView>(R.id.nightsLabel)
                    // numDays both picks the plural form and fills the format argument, so in
                    // English 1 selects the singular string showing 1.
                    numNightLabel.text = holder.itemView.resources.getQuantityString(
                        R.plurals.explore_deals_journey_nights_indicator,
                        numDays, numDays
                    )

                    // Visibility is set in both branches, so a recycled holder's previous state
                    // doesn't carry over.
                    holder.setDatesVisible(true)
                } else {
                    holder.setDatesVisible(false)
                }

                val totalLabel = view.findViewById<TextView>(R.id.totalPrice)
                // Adds days to selectedDays, counting a null selectedDays as 0, before formatting:
                // days 3 with selectedDays null gives format(3).
                totalLabel.text = PriceFormatter.format(holder.itemData.let { it.days + (it.selectedDays ?: 0) })

                // The tap listener is attached after this bind returns. It reads holder.itemData
                // when tapped, so a holder rebound in the meantime reports its newer item.
                holder.itemView.post { holder.itemView.setOnClickListener(ClickDebouncer().debounce(ItemDataInvoker(holder, onJourneySelected))) }
            }
        }
    }

}
