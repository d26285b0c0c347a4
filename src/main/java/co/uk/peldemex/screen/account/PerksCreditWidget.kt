/*
 * Credit widget that inflates perks_credit_component into itself and, when setCredit is called,
 * switches from the unavailable message to the earned credit.
 */
package co.uk.peldemex.screen.account

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import uk.co.icectoc.customer.R

class PerksCreditWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.perks_credit_component, this, true)
    }

    /**
     * Shows creditEarned, removes creditUnavailable from the layout with isGone, then sets the
     * text; nothing here switches back.
     */
    fun setCredit(credit: String) {
        findViewById<TextView>(R.id.creditEarned).isVisible = true
        findViewById<TextView>(R.id.creditUnavailable).isGone = true
        findViewById<TextView>(R.id.creditEarned).text = credit
    }
}
