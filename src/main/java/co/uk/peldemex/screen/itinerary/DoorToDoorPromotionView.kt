/*
 * Static promotion banner that only inflates its door-to-door layout into itself on construction;
 * its companion carries the constant DEFAULT_VALUE of 0.
 */
package co.uk.peldemex.screen.itinerary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import uk.co.icectoc.customer.R

class DoorToDoorPromotionView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.door_to_door_promotion_view, this, true)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
