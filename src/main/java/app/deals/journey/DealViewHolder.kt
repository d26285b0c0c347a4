/*
 * Defines the RecyclerView holders for the deals list: a plain variant with no extra views, and a
 * detail variant that keeps its bound date range and can show or hide its date views as a group.
 */
package app.deals.journey

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import core.screen.deals.RateLimitedCounter
import journey2.DateSelection.RangeSelection
import uk.co.icectoc.customer.R

/**
 * Sealed, so a when over holders must handle both variants; view is public so subclasses and
 * callers can look up child views.
 */
sealed class DealViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    class SimpleDealViewHolder(itemView: View) : DealViewHolder(itemView) {
        // No extra UI
    }

    class DealDetailViewHolder(itemView: View) : DealViewHolder(itemView) {
        /**
         * lateinit, so it must be assigned at bind time before any tap reads it, or the read
         * throws UninitializedPropertyAccessException.
         */
        internal lateinit var itemData: RangeSelection
        val labelFormatter = RateLimitedCounter(0)

        /**
         * Each call looks the three views up by id and gives them the same state; GONE also drops
         * them from layout.
         */
        fun setDatesVisible(isVisible: Boolean) {
            val visibility = if (isVisible) View.VISIBLE else View.GONE
            view.findViewById<TextView>(R.id.dashBetweenDates).visibility = visibility
            view.findViewById<TextView>(R.id.returnDate).visibility = visibility
            view.findViewById<TextView>(R.id.nightsLabel).visibility = visibility
        }

        companion object {
            const val VIEW_TYPE = 0
        }
    }
}
