/*
 * Static card view that only inflates the itinerary journey card layout into itself on
 * construction and adds no behaviour of its own.
 */
package co.uk.peldemex.screen.itinerary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import uk.co.icectoc.customer.R

class ItineraryJourneyCardView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.itinerary_journey_card, this, true)
    }

}
