// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout item_leg_reservation_header.
package kotlinx.android.synthetic.main.item_leg_reservation_header.view

import android.view.View
import android.widget.TextView
import uk.co.icectoc.customer.R

val View.dateLabel: TextView
    get() = findViewById<View>(R.id.dateLabel) as TextView

val View.inboundLine: View
    get() = findViewById<View>(R.id.inboundLine) as View

val View.legDirectionLabel: TextView
    get() = findViewById<View>(R.id.legDirectionLabel) as TextView
