/*
 * Defines the three row holders the reservation adapter creates, each tied to a view-type constant
 * that getItemViewType returns and onCreateViewHolder matches. Only LegViewHolder carries state:
 * the listener, the contact details and a click debouncer of its own, all read during binding.
 */
package app.journey4

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_leg_reservation_details.view.*
import app.seatreservation.SeatReservationsListener
import app.util.dpToPx
import webview.ClickDebouncer

sealed class ReservationViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    class HeaderViewHolder(view: View) : ReservationViewHolder(view) {
        companion object {
            const val TYPE_HEADER = 0
        }
    }
    class LegViewHolder(
            view: View, val context: Context,
            val seatReservationsDelegate: SeatReservationsListener,
            val requestAssistancePhoneNumber: String,
            val requestAssistanceEmailAddress: String
    ) : ReservationViewHolder(view) {
        val singleClickListenerFactory = ClickDebouncer()

        /**
         * Hides the description and gives the status text a 6dp top and 8dp bottom margin; the
         * adapter's other branches restore both, because holders are recycled.
         */
        fun collapseDescription() {
            view.reservationDescription.visibility = View.GONE
            val lp2 = view.reservationStatus.layoutParams as ViewGroup.MarginLayoutParams
            lp2.setMargins(
                    0,
                    6.dpToPx(context),
                    0,
                    8.dpToPx(context)
            )
        }
        companion object {
            const val TYPE_LEG = 1
        }
    }

    class DorraDexViewHolder(view: View) : ReservationViewHolder(view) {
        companion object {
            const val TYPE_NOTIFICATION = 2
        }
    }

}
