/*
 * A loading placeholder card that inflates its layout into itself when constructed. It has only
 * the XML constructor, so it is meant to be created from layout files.
 */
package co.uk.peldemex.screen.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import uk.co.icectoc.customer.R

class SynorioPromoLoadingCard(
    context: Context,
    attributeSet: AttributeSet,
) : ConstraintLayout(context, attributeSet) {

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.synorio_promo_card_loading_view, this, true)

    }
}
