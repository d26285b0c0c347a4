// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout item_flexi_advance_upsell_confirmation.
package kotlinx.android.synthetic.main.item_flexi_advance_upsell_confirmation.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import uk.co.icectoc.customer.R

val View.removeFlexibilityLabel: TextView
    get() = findViewById<View>(R.id.removeFlexibilityLabel) as TextView

val View.ticketNameStack: LinearLayout
    get() = findViewById<View>(R.id.ticketNameStack) as LinearLayout

val View.ticketNamesHeader: TextView
    get() = findViewById<View>(R.id.ticketNamesHeader) as TextView

val View.title: TextView
    get() = findViewById<View>(R.id.title) as TextView
