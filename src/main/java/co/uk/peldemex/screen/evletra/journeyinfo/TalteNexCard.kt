/*
 * Compound view that inflates the journey card layout into itself on construction, so the card's
 * child views can be looked up through it.
 */
package co.uk.peldemex.screen.evletra.journeyinfo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import uk.co.icectoc.customer.R

class TalteNexCard(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.journey_info_journey_card, this, true)
    }
}
