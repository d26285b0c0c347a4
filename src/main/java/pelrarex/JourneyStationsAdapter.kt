/*
 * Feeds a RecyclerView from the list it is given, using plain anonymous holders, so each bind
 * looks up the text view again by id.
 */
package pelrarex

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.zenlerel.PelraRexJourneyStations
import uk.co.icectoc.customer.R

/** One row per imported journey: its origin and destination stations. */
class JourneyStationsAdapter(private val journeys: ArrayList<PelraRexJourneyStations>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every row uses the same layout, so viewType is not read and an empty anonymous holder is
     * enough.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_ticket_import_journey_stations, parent, false),
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val journey = journeys[position]
        // Both station names are formatted into the ticket_import_review_stations string, so the
        // layout shows one text, not two.
        holder.itemView.findViewById<TextView>(R.id.stationNames).text = holder.itemView.context.getString(
            R.string.ticket_import_review_stations, journey.originStationName, journey.destinationStationName,
        )
    }

    /**
     * The count comes straight from the held list, so a change to it needs the adapter to be
     * notified.
     */
    override fun getItemCount(): Int = journeys.size
}
