/*
 * Inflates the perks_competition_view layout into itself when constructed, so the layout's views
 * become direct children of this ConstraintLayout.
 */
package co.uk.peldemex.screen.account

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import uk.co.icectoc.customer.R

class PerksCompetitionView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.perks_competition_view, this, true)
    }
}
