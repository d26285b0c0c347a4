/*
 * Inflates a promo card layout and fills it from a PromoCard. The static bindPromoCard starts a
 * Glide load of the card image and passes the outcome to PromoImageLoadListener. It then sets the
 * title, subtitle and call-to-action texts and clips the image and the gradient overlay to their
 * outlines. setClickListener puts the handler on the inner card root, not on this view.
 */
package co.uk.peldemex.screen.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide

import core.model.PromoCard

import app.home.ui.PromoImageLoadListener

import uk.co.icectoc.customer.R

import webview.SingleClickListener

class PromoCardView(context: Context, attrs: AttributeSet): ConstraintLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.promo_card_view, this, true)
    }

    /**
     * The listener goes on the promoCardView child, so taps outside that child are not handled.
     */
    fun setClickListener(onSingleClickListener: SingleClickListener) {
        findViewById<ConstraintLayout>(R.id.promoCardView).setOnClickListener(onSingleClickListener)
    }

    companion object {
        @JvmStatic
        fun bindPromoCard(promoCardView: PromoCardView, promoCard: PromoCard) {

            // When the model has no image, the bundled home_promo_offer drawable is loaded. The
            // same value is handed to the listener.
            val imageToLoad = promoCard.image ?: R.drawable.home_promo_offer
            // submit() loads with no target view, so getting the result onto the screen is left to
            // PromoImageLoadListener.
            Glide.with(promoCardView)
                .load(imageToLoad)
                .listener(PromoImageLoadListener(promoCardView, imageToLoad))
                .submit()

            promoCardView.findViewById<TextView>(R.id.promoCardTitle).text = promoCard.titleMessage

            promoCardView.findViewById<TextView>(R.id.promoCardSubtitle).text = promoCard.subtitleMessage

            promoCardView.findViewById<TextView>(R.id.actionTitle).text = promoCard.callToAction

            // Clipping to the outline keeps the image inside the view's outline shape.
            promoCardView.findViewById<ImageView>(R.id.promoCardImage).clipToOutline = true

            promoCardView.findViewById<ImageView>(R.id.promoCardLeftRightDarkenedGradientOverlay).clipToOutline = true

            promoCardView.findViewById<ImageView>(R.id.promoCardLeftRightDarkenedGradientOverlay).clipToOutline = true
        }
    }
}
