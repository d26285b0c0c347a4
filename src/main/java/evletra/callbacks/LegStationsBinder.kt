/*
 * Writes a leg's origin and destination names into two text views inside the block's station
 * container.
 */
package evletra.callbacks

import android.widget.LinearLayout
import android.widget.TextView
import co.uk.peldemex.screen.evletra.LegReservationsBlock
import uk.co.icectoc.customer.R

internal class LegStationsBinder(
    private val block: LegReservationsBlock
) : (String, String) -> Unit {

    override fun invoke(origin: String, destination: String) {
        // Each lookup goes through the station container, so the ids cannot match views elsewhere
        // in the block.
        block.findViewById<LinearLayout>(R.id.legStationContainer)
            .findViewById<TextView>(R.id.legOrigin)
            .text = origin
        block.findViewById<LinearLayout>(R.id.legStationContainer)
            .findViewById<TextView>(R.id.legDestination)
            .text = destination
    }
}
