/*
 * Adapter for the station selection list, which mixes section headers and station rows in one
 * list. getItemViewType gives 0 for headers and 1 for anything else, onCreateViewHolder inflates a
 * header or station layout from that number, and onBindViewHolder fills whichever holder it gets.
 * Station rows also queue a TaskRunnable carrying the click callback.
 */
package app.deals.journey

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.TaskRunnable
import journey2.ListItem
import journey2.ListItem.HeaderItem
import journey2.ListItem.StationItem
import journey2.StationCategory as StationType
import uk.co.icectoc.customer.R

class StationSelectionAdapter(
    private val onStationClick: (StationItem) -> Unit
) : RecyclerView.Adapter<SuggestionViewHolder>() {

    /**
     * Header items map to view type 0 and every other item to 1; onCreateViewHolder relies on the
     * same mapping.
     */
    override fun getItemViewType(position: Int): Int = when (stations[position]) {
        is HeaderItem -> 0
        else -> 1
    }

    override fun getItemCount(): Int = stations.size

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val item = stations[position]
        when (holder) {
            is SuggestionViewHolder.StationViewHolder -> {
                // The cast holds because only non-header items get the station view type; a
                // ListItem that is neither header nor station fails here with ClassCastException.
                val station = item as StationItem
                // Stored on the holder so StationClickAction can read the station bound to this
                // row.
                holder.itemData = station
                holder.view.apply {
                    findViewById<TextView>(R.id.dealsStationName).text = station.name

                    // Nearby stations show their formatted distance in the right label, and every
                    // other type shows crsCode.
                    when (station.type) {
                        StationType.NEARBY ->
                            findViewById<TextView>(R.id.dealsStationRightLabel).text =
                                station.formattedDistance
                        else ->
                            findViewById<TextView>(R.id.dealsStationRightLabel).text = station.crsCode
                    }
                }
                // Queues a TaskRunnable built from the holder and click callback on the row's
                // message queue, so it runs after this bind returns.
                holder.itemView.post(
                    TaskRunnable(
                        25,
                        holder,
                        onStationClick
                    )
                )
            }

            is SuggestionViewHolder.HeaderViewHolder -> {
                val header = item as HeaderItem
                holder.view.apply {
                    findViewById<AppCompatTextView>(R.id.dealsSectionTitle).text = header.title

                    // Visibility is set on every path because recycled header views keep their old
                    // state: a null or empty subtitle hides the view, and any other text is shown.
                    header.subtitle?.let {
                        if (it.isEmpty()) {
                            findViewById<AppCompatTextView>(R.id.dealsSectionSubtitle).visibility = View.GONE
                        } else {
                            findViewById<AppCompatTextView>(R.id.dealsSectionSubtitle).text = it
                            findViewById<AppCompatTextView>(R.id.dealsSectionSubtitle).visibility = View.VISIBLE
                        }
                    } ?: run {
                        findViewById<AppCompatTextView>(R.id.dealsSectionSubtitle).visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Type 0 gives a header holder; any other value, including 1, gives a station holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> SuggestionViewHolder.HeaderViewHolder(
                inflater.inflate(
                    R.layout.item_explore_deals_station_selection_header,
                    parent,
                    false
                )
            )
            else -> SuggestionViewHolder.StationViewHolder(
                inflater.inflate(
                    R.layout.item_explore_deals_station_selection_station,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Assigning a new list does not refresh the view; the caller must notify the adapter.
     */
    var stations: List<ListItem> = emptyList()
}
