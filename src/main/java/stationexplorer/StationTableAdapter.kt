/*
 * Binds each entry of stations to a row that shows the node's header. An expanded node with a
 * facility also shows its details. A tap passes the bound node to listener. Assigning stations
 * does not notify the RecyclerView, so the caller must do so after a change.
 */
package stationexplorer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import galvavik.TreeNode
import uk.co.icectoc.customer.R

/**
 * The rows of one level of a station's facility tree: groups to open, facilities (whose opening
 * times, location and information show when expanded) and the way back.
 */
class StationTableAdapter : RecyclerView.Adapter<StationTableAdapter.RowHolder>() {

    /**
     * The type is List<*>, but each entry is cast to TreeNode when bound, so an entry of any other
     * type throws a ClassCastException.
     */
    var stations: List<*> = emptyList<TreeNode>()

    var listener: ((TreeNode) -> Unit)? = null

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var cell: TreeNode
    }

    override fun getItemCount(): Int = stations.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_station_facility, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val node = stations[position] as TreeNode
        holder.cell = node
        holder.itemView.findViewById<TextView>(R.id.facilityHeader).text = node.header
        val details = holder.itemView.findViewById<TextView>(R.id.facilityDetails)
        val facility = node.facility
        if (facility != null && node.isExpanded()) {
            // Null parts are left out, so a facility with no opening times shows only location and
            // general information, on two lines.
            details.text = listOfNotNull(facility.openingTimes, facility.locationInfo, facility.generalInfo).joinToString("\n")
            details.visibility = View.VISIBLE
        } else {
            // Holders are recycled, so the details must be hidden here or an earlier VISIBLE state
            // would carry over.
            details.visibility = View.GONE
        }
        // listener is read at tap time, so while it is null a tap does nothing.
        holder.itemView.setOnClickListener { listener?.invoke(node) }
    }
}
