// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout item_seat.
package kotlinx.android.synthetic.main.item_seat.view

import android.view.View
import android.widget.TextView
import uk.co.icectoc.customer.R

val View.seat: TextView
    get() = findViewById<View>(R.id.seat) as TextView
