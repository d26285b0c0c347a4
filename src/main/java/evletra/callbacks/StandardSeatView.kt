/*
 * A LinearLayout that inflates the standard seat item layout into itself when created. setContent
 * then writes the title into its seat_title text view.
 */
package evletra.callbacks

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import uk.co.icectoc.customer.R

class StandardSeatView(context: Context) : LinearLayout(context) {

    init {
        inflate(context, R.layout.item_standard_seat, this)
    }

    /**
     * Shows the given [title] for the seat.
     */
    fun setContent(title: String) {
        findViewById<TextView>(R.id.seat_title).text = title
    }

}
