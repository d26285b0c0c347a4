/*
 * Inflates the perks hub link header layout into this ConstraintLayout. Before inflating, it asks
 * ViewUtils to set an accessibility role and hint on the view.
 */
package co.uk.peldemex.screen.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import app.util.ViewUtils

import uk.co.icectoc.customer.R

class PerksHubHeaderLink(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    init {
        ViewUtils.setAccessibilityRoleWithHint(this, 3, "")
        LayoutInflater.from(context)
            .inflate(R.layout.item_perks_hub_link_header, this, true)
    }
}
