/*
 * Sealed base for station list holders, so a when over a holder covers both header rows and
 * station rows.
 */
package app.deals.journey

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import journey2.ListItem.StationItem

sealed class SuggestionViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    class HeaderViewHolder(itemView: View) : SuggestionViewHolder(itemView)

    class StationViewHolder(itemView: View) : SuggestionViewHolder(itemView) {
        companion object {
            const val NO_TYPE = 0
        }

        /**
         * Set by the adapter on each bind and read by StationClickAction; reading it before that
         * throws.
         */
        lateinit var itemData: StationItem
    }
}
