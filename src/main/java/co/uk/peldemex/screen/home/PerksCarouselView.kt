/*
 * A carousel view that inflates its layout into itself and fills a horizontal container with one
 * PerksCardView per offer. Each setPerks call clears the container, so the shown cards always
 * match the latest list. When locked, a label is shown and every card is dimmed. Each card's click
 * goes through the supplied factory's debounce wrapper before reaching onPerkClick.
 */
package co.uk.peldemex.screen.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible

import app.offers.OfferBase

import app.home.ui.PerksCardView

import app.util.DimensionUtils

import uk.co.icectoc.customer.R

import webview.ClickDebouncer as PerksCardClickListenerFactory

class PerksCarouselView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    init {
        // Attaching to this makes the inflated views children of the carousel, so the findViewById
        // calls in setPerks can find them.
        LayoutInflater.from(context).inflate(R.layout.perks_carousel_view, this, true)
    }

    /**
     * Rebuilds the carousel from perks. An empty list leaves the container empty, with only the
     * locked label's visibility updated.
     */
    fun setPerks(
        perks: List<OfferBase>,
        onSingleClickListenerFactory: PerksCardClickListenerFactory,
        onPerkClick: (OfferBase) -> Unit,
        locked: Boolean
    ) {
        // Visibility follows locked on every call, so unlocking hides the label again.
        findViewById<TextView>(R.id.perksCarouselLocked).isVisible = locked
        // Without this, calling setPerks again would add the new cards after the old ones.
        findViewById<LinearLayout>(R.id.perksContainer).removeAllViews()
        perks.forEach { perk ->

            val isSinglePurchasePerk = perks.size == 1

            val perksCardView = PerksCardView(context).apply {
                // Locked cards are drawn at half opacity but still get a click listener.
                alpha = if (locked) 0.5f else 1f

                // This findViewById runs on the new PerksCardView, not the carousel, so the card's
                // own root params are reused, given margins and set on the card.
                layoutParams = (findViewById<ConstraintLayout>(R.id.perksCardView).layoutParams as ViewGroup.MarginLayoutParams).apply {
                        if (isSinglePurchasePerk){
                            // A lone perk spans the carousel less 32dp. For example, at density 2
                            // a 720px carousel gives 720 - 64 = 656px.
                            // The width is applied once the carousel has been laid out.
                            this@PerksCarouselView.doOnLayout { carousel ->
                                width = carousel.width - DimensionUtils.dpToPx(32, context)
                                findViewById<ConstraintLayout>(R.id.perksCardView).layoutParams = this
                            }
                        }
                        // An 8dp gap is set on the left and right of each card, with none on the
                        // top or bottom.
                        setMargins(
                            DimensionUtils.dpToPx(8, context),
                            0,
                            DimensionUtils.dpToPx(8, context),
                            0
                        )
                    }

                this.setContent(perk)

                // Each listener captures its own perk, so a tap reports the offer of the card that
                // was tapped.
                setOnClickListener(onSingleClickListenerFactory.debounce {
                    onPerkClick(perk)
                })
            }

            findViewById<LinearLayout>(R.id.perksContainer).addView(perksCardView)
        }
    }
}
