/*
 * Wires a journey row's click listeners when run, choosing the layout by flag. Flag 0 gives the
 * buy-now button the selection callback with the journey id and clears the row's own click
 * handler. It also gives the reserve-new-seat button the secondary callback with the whole
 * journey. Any other flag makes the whole row select by id and the talteNexButton send the id to
 * the secondary callback.
 */
package app.journey4

import android.widget.LinearLayout
import app.journey4.JourneyViewHolder.JourneyOptionTableViewHolder
import co.uk.peldemex.view.ClickableTextView
import uk.co.icectoc.customer.R

internal class JourneyButtonsBinder(
    private val holder: JourneyOptionTableViewHolder,
    private val onJourneySelectedCallback: Function1<*, *>,
    private val secondaryCallback: Function1<*, *>,
    val flag: Int
) : Runnable {

    override fun run() {
        when (flag) {
            BuyNowButtonClickListener -> {
                val buyNowBtn = holder.itemView.findViewById<ClickableTextView>(R.id.buyNowButton)
                buyNowBtn.setOnClickListener(JourneyClickListener(onJourneySelectedCallback, holder, BuyNowClick))
                holder.itemView.setOnClickListener(null)
                val reserveNewSeatBtn = holder.itemView.findViewById<ClickableTextView>(R.id.reserveNewSeatButton)
                reserveNewSeatBtn.setOnClickListener(JourneyClickListener(secondaryCallback, holder, ReserveClick))
            }
            else -> {
                holder.itemView.setOnClickListener(JourneyClickListener(onJourneySelectedCallback, holder, JourneyClick))
                val secondaryInfoBtn = holder.itemView.findViewById<LinearLayout>(R.id.talteNexButton)
                secondaryInfoBtn.setOnClickListener(JourneyClickListener(secondaryCallback, holder, SecondaryClick))
            }
        }
    }

    /**
     * These codes must match JourneyClickListener's own constants; ReserveClick (3) has no case
     * there, so it reaches the whole-journey branch.
     */
    private companion object {
        private const val BuyNowButtonClickListener = 0
        private const val JourneyClick = 0
        private const val SecondaryClick = 1
        private const val BuyNowClick = 2
        private const val ReserveClick = 3
    }
}
