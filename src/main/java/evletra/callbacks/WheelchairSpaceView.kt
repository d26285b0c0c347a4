/*
 * A LinearLayout that inflates the wheelchair space item layout into itself. setContent writes the
 * title into its seat_title view, the same view id that StandardSeatView uses.
 */
package evletra.callbacks

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import uk.co.icectoc.customer.R

class WheelchairSpaceView(context: Context) : LinearLayout(context) {

    init {
        inflate(context, R.layout.item_wheelchair_space, this)
    }

    /**
     * Shows the given [title] for the space.
     */
    fun setContent(title: String) {
        findViewById<TextView>(R.id.seat_title).text = title
    }

}
