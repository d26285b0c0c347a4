/*
 * Passes a journey row's data to a callback on click: codes 0, 1 and 2 send the bound journey's
 * id, and any other code sends the journey object itself.
 */
package app.journey4

import android.view.View
import app.journey4.JourneyViewHolder.JourneyOptionTableViewHolder

internal class JourneyClickListener(
    private val callback: Function1<*, *>,
    private val holder: JourneyOptionTableViewHolder,
    val flag: Int
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        when (flag) {
            JourneyClick -> {
                val selectedID = holder.journey.id
                (callback as Function1<Any?, *>).invoke(selectedID)
            }
            SecondaryClick -> {
                val selectedID = holder.journey.id
                (callback as Function1<Any?, *>).invoke(selectedID)
            }
            BuyNowClick -> {
                val selectedID = holder.journey.id
                (callback as Function1<Any?, *>).invoke(selectedID)
            }
            else -> {
                val selectedJourney = holder.journey
                (callback as Function1<Any?, *>).invoke(selectedJourney)
            }
        }
    }

    private companion object {
        private const val JourneyClick = 0
        private const val SecondaryClick = 1
        private const val BuyNowClick = 2
    }
}
