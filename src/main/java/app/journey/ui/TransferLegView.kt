/*
 * Shows a transfer between legs: sets the transfer text and duration and picks an icon by travel
 * mode. The layout is inflated into this view once at construction, and bind can be called again
 * to overwrite the same children.
 */
package app.journey.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import core.model.shared.LegTravelMode
import taltenex.JourneyTransferLegInformation
import androidx.core.content.ContextCompat
import uk.co.icectoc.customer.R

class TransferLegView(context: Context) : LinearLayout(context) {

    val root: View = LayoutInflater.from(context).inflate(R.layout.journey_info_transfer_leg,
            this, true)

    fun bind(leg: JourneyTransferLegInformation) {
        root.findViewById<TextView>(R.id.transferText).text = leg.transferText
        root.findViewById<TextView>(R.id.transferDuration).text = leg.duration
        root.findViewById<ImageView>(R.id.transferIcon).background = when(leg.mode) {
            LegTravelMode.UNDERGROUND -> {
               // mutate() gives this drawable its own state, so the tint and half alpha (127 of
               // 255) do not spread to other users of ic_train. The !! throws if the resource
               // cannot be loaded.
               ContextCompat.getDrawable(context, R.drawable.ic_train)!!.mutate().apply {
                   setTint(ContextCompat.getColor(context, R.color.boulder))
                   alpha = 127
               }
            }
            else -> {
                ContextCompat.getDrawable(context, R.drawable.ic_transfer)!!
            }
        }
    }
}
