package co.uk.peldemex.screen.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide

import uk.co.icectoc.customer.R

/**
 * Only inflates promo_card_header_view; there is no binding, so all content comes from the layout.
 */
class PromoCardHeader(context: Context, attrs: AttributeSet): ConstraintLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.promo_card_header_view, this, true)
    }

    /** Shows the picture at [imageUrl], once it has loaded, on the card. */
    fun setBackgroundImage(imageUrl: String) {
        Glide.with(this).load(imageUrl).into(findViewById<ImageView>(R.id.promoCardImage))
    }

    /** Shows no picture, as when loading it failed. */
    fun clearImage() {
        Glide.with(this).clear(findViewById<ImageView>(R.id.promoCardImage))
    }

}
