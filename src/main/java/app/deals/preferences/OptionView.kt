/*
 * A ConstraintLayout that inflates the preferences option layout into itself when it is
 * constructed.
 */
package app.deals.preferences

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import uk.co.icectoc.customer.R

class OptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    init {
        // attachToRoot is true, so the inflated views become direct children of this view and need
        // no manual adding.
        LayoutInflater.from(context).inflate(R.layout.explore_deals_journey_preferences_option, this, true)
    }
}
