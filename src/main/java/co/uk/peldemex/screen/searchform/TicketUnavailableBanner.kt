/*
 * Banner view whose two-argument constructor lets it be declared in XML layouts. Its init block
 * inflates the banner content directly into this LinearLayout, because attachToRoot is true.
 */
package co.uk.peldemex.screen.searchform

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import uk.co.icectoc.customer.R

class TicketUnavailableBanner constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.ticket_unavailable_banner, this, true)
    }
}
