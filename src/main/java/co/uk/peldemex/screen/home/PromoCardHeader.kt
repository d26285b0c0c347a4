package co.uk.peldemex.screen.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import uk.co.icectoc.customer.R

/**
 * Only inflates promo_card_header_view; there is no binding, so all content comes from the layout.
 */
class PromoCardHeader(context: Context, attrs: AttributeSet): ConstraintLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.promo_card_header_view, this, true)
    }

}
