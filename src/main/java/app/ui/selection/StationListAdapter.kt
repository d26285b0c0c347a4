/*
 * Shows station search suggestions as header rows and selectable station or route rows, with the
 * part of each label that matches searchString in bold. getItemViewType maps HeaderItem to the
 * header type and every other item to the item type. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it according to the concrete ListItem. Station and route rows
 * report taps through separate optional callbacks, each read at bind time. Callers replace items
 * and searchString directly.
 */
package app.ui.selection

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.booking.Logger2
import app.util.setAccessibilityRoleWithHint
import journey2.StationCategory as HeaderType
import journey2.ListItem as Suggestions
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class StationListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<Suggestions> = emptyList()
    var searchString = ""
    var onStationClickCallback: ((Suggestions.StationItem) -> Unit)? = null
    var onRouteClickCallback: ((Suggestions.RouteItem) -> Unit)? = null

    private val logger = Logger2("StationListAdapter")


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * There are only two view types, so StationItem, RouteItem and any other non-header ListItem
     * all share the item layout.
     */
    override fun getItemViewType(position: Int): Int {
        val listStateItem = items[position]
        return when (listStateItem) {
            is Suggestions.HeaderItem -> StationViewHolder.StationHeaderViewHolder.VIEW_TYPE
            else -> StationViewHolder.StationItemViewHolder.VIEW_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder = holder as StationViewHolder
        val list = items
        val listItem = list.get(position)
        // Dispatch checks the holder type first and the item type second, because a single item
        // holder serves both station and route rows.
        when(viewHolder) {
            is StationViewHolder.StationItemViewHolder -> {
                when(listItem) {

                    is Suggestions.StationItem -> {

                        viewHolder.itemData = listItem
                        viewHolder.itemView.findViewById<TextView>(R.id.stationName).text =
                            StationViewHolder.StationItemViewHolder.highlightMatch(listItem.name, searchString)
                        // Nearby stations show their formatted distance on the right. Every other
                        // category shows the CRS code with the case-insensitive match in bold.
                        when (listItem.type) {
                            HeaderType.NEARBY -> viewHolder.itemView.findViewById<TextView>(R.id.rightLabel).text =
                                listItem.formattedDistance
                            else -> viewHolder.itemView.findViewById<TextView>(R.id.rightLabel).text =
                                StationViewHolder.StationItemViewHolder.highlightMatch(listItem.crsCode, searchString)
                        }
                        setAccessibilityRoleWithHint(viewHolder.itemView, 3, "")

                        // The callback is captured at bind time. The click reads itemData, which
                        // holds this bind's item, and casts it back to StationItem.
                        onStationClickCallback?.let { callback ->
                            viewHolder.itemView.post {
                                viewHolder.itemView.setOnClickListener(
                                    ClickDebouncer().debounce {
                                        callback(viewHolder.itemData as Suggestions.StationItem)
                                    }
                                )
                            }
                        }
                    }

                    is Suggestions.RouteItem -> {
                        viewHolder.itemData = listItem
                        viewHolder.itemView.findViewById<TextView>(R.id.stationName).text =
                            listItem.routeName
                        // Cleared so that a recycled view which last showed a station does not
                        // keep its distance or CRS code.
                        viewHolder.itemView.findViewById<TextView>(R.id.rightLabel).text = ""
                        setAccessibilityRoleWithHint(viewHolder.itemView, 3, "")

                        // Same pattern as the station branch, with itemData cast to RouteItem at
                        // tap time.
                        onRouteClickCallback?.let { callback ->
                            viewHolder.itemView.post {
                                viewHolder.itemView.setOnClickListener(
                                    ClickDebouncer().debounce {
                                        callback(viewHolder.itemData as Suggestions.RouteItem)
                                    }
                                )
                            }
                        }
                    }
                    is Suggestions.HeaderItem -> {
                        // A header here would mean getItemViewType and the holder disagree. The
                        // row keeps its last bound content, and only a debug line is logged.
                        logger.debug("Suggestions header in Item holder")
                    }
                }
            }
            is StationViewHolder.StationHeaderViewHolder -> {
                // This cast holds because header holders are created only for positions holding a
                // Suggestions.HeaderItem.
                val item = listItem as Suggestions.HeaderItem
                viewHolder.rootView.findViewById<TextView>(R.id.titleView).text = item.title
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType comes from getItemViewType: 0 selects the header layout, and any other value
        // selects the station item layout.
        val viewHolder = if (viewType == StationViewHolder.StationHeaderViewHolder.VIEW_TYPE) {
            val view = inflater.inflate(R.layout.item_stations_header, parent, false)
            StationViewHolder.StationHeaderViewHolder(
                view
            )
        } else {
            val view = inflater.inflate(R.layout.item_station, parent, false)
            StationViewHolder.StationItemViewHolder(
                view
            )
        }
        return viewHolder
    }
}
