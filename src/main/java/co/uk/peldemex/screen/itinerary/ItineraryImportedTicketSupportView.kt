/*
 * View that inflates the imported-ticket support layout and lets callers set its icon and icon
 * size, plus the title's text, typeface and text size.
 */
package co.uk.peldemex.screen.itinerary

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import uk.co.icectoc.customer.R
import app.util.DimensionUtils

class ItineraryImportedTicketSupportView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.itinerary_imported_ticket_support_view, this, true)
    }

    fun setIconAndSize(iconRes: Int, iconSizeInDp: Int) {
        findViewById<ImageView>(R.id.itineraryImportedTicketSupportIcon).setImageResource(iconRes)
        // Despite the name, this is the icon's edge length in pixels, applied to both height and
        // width, so the icon is square.
        val padding = DimensionUtils.dpToPx(iconSizeInDp, context)
        // The existing layout params are changed in place, not replaced with a new object.
        findViewById<ImageView>(R.id.itineraryImportedTicketSupportIcon).layoutParams.height = padding
        findViewById<ImageView>(R.id.itineraryImportedTicketSupportIcon).layoutParams.width = padding
    }

    /**
     * Null title or typeface values are passed straight to the TextView setters.
     */
    fun setTitleStyle(title: String?, typeface: Typeface?, textSize: Float) {
        findViewById<TextView>(R.id.itineraryImportedTicketSupportTitle).text = title
        findViewById<TextView>(R.id.itineraryImportedTicketSupportTitle).typeface = typeface
        // The textSize property setter interprets the value as scaled pixels (sp).
        findViewById<TextView>(R.id.itineraryImportedTicketSupportTitle).textSize = textSize
    }
}
