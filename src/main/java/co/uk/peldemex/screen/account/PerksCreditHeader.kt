/*
 * Header for the perks credit area. It inflates perks_credit_header into itself and, once laid
 * out, may add a top margin to the account-details button.
 */
package co.uk.peldemex.screen.account

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import co.uk.peldemex.view.ClickableTextView
import uk.co.icectoc.customer.R
import app.util.dpToPx
import util.margin

class PerksCreditHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.perks_credit_header, this, true)
        // Deferred with post so the button has been measured, since its height is 0 before layout.
        // If dpToPx returns 40, diff is 8 and the top margin becomes 4; a result of 48 or more
        // leaves the margin untouched.
        post {
            val diff = 48 - dpToPx(findViewById<ClickableTextView>(R.id.perksHeaderViewAccountDetailsButton).height, context)
            if (diff / 2 > 0) {
                findViewById<ConstraintLayout>(R.id.perksHeader).margin(
                    findViewById<ClickableTextView>(R.id.perksHeaderViewAccountDetailsButton), top = diff / 2)
            }
        }
    }
}
