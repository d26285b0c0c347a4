/*
 * Fills a RecyclerView with a journey's seat-reservation rows: header rows for unreserved legs,
 * detail rows for reserved legs, and an optional trailing notification row. Rows come from items
 * followed by excludedItems, and position counting, view types and binding all index that same
 * joined list, rebuilt on each call. getItemViewType picks the holder kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it from the ReservationState at that
 * position. Detail rows send taps to the presenter, which is held as a SeatReservationsListener
 * and shared with every LegViewHolder, while the footer sends its tap to
 * dorraDexNotificationTapped.
 */
package app.journey4

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import core.model.shared.ReservedSeat
import kotlinx.android.synthetic.main.item_leg_reservation_details.view.*
import kotlinx.android.synthetic.main.item_leg_reservation_header.view.*
import app.home.ui.TaskRunnable
import app.seatreservation.BaseSeatReservationsPresenter
import app.seatreservation.SeatReservationsListener
import uk.co.icectoc.customer.R
import app.util.dpToPx
import webview.SingleClickSpan

class LegReservationAdapter(
        seatReservationsPresenter: BaseSeatReservationsPresenter,
        private val requestAssistancePhoneNumber: String,
        private val requestAssistanceEmailAddress: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each detail holder receives this same listener, so edit, help and leg-change taps from any
     * row reach the one presenter.
     */
    private val seatReservationsDelegate: SeatReservationsListener = seatReservationsPresenter
    lateinit var dorraDexNotificationTapped: () -> Unit
    /**
     * When true, one extra row is counted after all reservation rows and is bound as the
     * notification footer.
     */
    var hasFooter = false
    var excludedItems = listOf<ReservationState>()
    var items = listOf<ReservationState>()

    /**
     * Builds a new list on every call, with excluded entries placed after the regular ones; with 3
     * items and 1 excluded entry, positions 0 to 3 are reservation rows.
     */
    fun visibleItems(): List<ReservationState> {
        return items + excludedItems
    }

    /**
     * Example: 3 items, 1 excluded entry and hasFooter true give 5 rows, the last one at position
     * 4.
     */
    override fun getItemCount() = visibleItems().size + if (hasFooter) 1 else 0

    override fun getItemViewType(position: Int) =
            when (position) {
                // The first position past the reservation rows exists only when hasFooter adds it,
                // and it is always the notification footer.
                visibleItems().size -> ReservationViewHolder.DorraDexViewHolder.TYPE_NOTIFICATION
                else -> {
                    // Only ReservedLegState maps to the detail layout; every other state,
                    // UnreservedLegState included, uses the header layout.
                    when (visibleItems()[position]) {
                        is ReservationState.ReservedLegState -> ReservationViewHolder.LegViewHolder.TYPE_LEG
                        else -> ReservationViewHolder.HeaderViewHolder.TYPE_HEADER
                    }
                }
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder) {
            is ReservationViewHolder.LegViewHolder -> {
                // Read again from visibleItems and type-checked, so a state that is not
                // ReservedLegState leaves the recycled views as they were.
                val leg = visibleItems()[position]
                if (leg is ReservationState.ReservedLegState) {
                    holder.view.origin.text = leg.origin
                    holder.view.destination.text = leg.destination
                    holder.view.reservationStatus.text = leg.reservationTitle

                    // For UNLOCKED legs the description becomes a message with two tappable
                    // regions built around the contact details given to the adapter; other
                    // statuses show the leg's own description text.
                    if (leg.seatStatus == ReservationState.ReservationStatus.UNLOCKED) {
                        val phoneNumber = holder.requestAssistancePhoneNumber
                        val emailAddress = holder.requestAssistanceEmailAddress
                        val spannableString = SpannableString("For more information on how we can accommodate your travel please call $phoneNumber or email $emailAddress")
                        // 71 is the length of the fixed text before the phone number in the
                        // message above, so the first span starts exactly on the number.
                        val editSeatsClickableOffset = 71
                        val editSeatsStart = editSeatsClickableOffset
                        val editSeatsEnd = editSeatsClickableOffset + phoneNumber.length
                        // 10 is the length of " or email ", so the second span starts right after
                        // that gap; with a 13-character number the phone span covers 71 to 84 and
                        // the email span starts at 94.
                        val helpClickableOffset = 10
                        val helpStart = editSeatsEnd + helpClickableOffset
                        val helpEnd = helpStart + emailAddress.length
                        val singleClickListenerFactory = holder.singleClickListenerFactory
                        // Tapping the phone number calls onEditSeatsTapped and tapping the email
                        // address calls onHelpTapped, each wrapped with the holder's
                        // ClickDebouncer.
                        spannableString.setSpan(SingleClickSpan(singleClickListenerFactory, { holder.seatReservationsDelegate.onEditSeatsTapped() }), editSeatsStart, editSeatsEnd, 0)
                        spannableString.setSpan(SingleClickSpan(singleClickListenerFactory, { holder.seatReservationsDelegate.onHelpTapped() }), helpStart, helpEnd, 0)
                        // Without LinkMovementMethod the TextView would not pass taps on to the
                        // clickable spans.
                        holder.view.reservationDescription.movementMethod = LinkMovementMethod.getInstance()
                        holder.view.reservationDescription.text = spannableString
                    } else {
                        holder.view.reservationDescription.text = leg.reservationDescription
                    }

                    // The logo is visible only when seatsReserved is true; otherwise it is GONE
                    // and takes no space.
                    holder.view.lnerLogo.visibility = when (leg.seatsReserved) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }

                    // Set the correct seat image depending on the seat status
                    when (leg.seatStatus) {
                        ReservationState.ReservationStatus.ERROR -> holder.view.seat.setImageResource(R.drawable.ic_alert_red)
                        ReservationState.ReservationStatus.INVALID_SEATS -> holder.view.seat.setImageResource(R.drawable.ic_error_red)
                        ReservationState.ReservationStatus.PARTIALLY_RESERVED -> {
                            holder.view.seat.setImageResource(R.drawable.ic_error)
                            holder.collapseDescription()
                        }
                        ReservationState.ReservationStatus.RESERVED -> holder.view.seat.setImageResource(R.drawable.ic_seat)
                        ReservationState.ReservationStatus.PASSENGER_ASSISTANCE -> holder.view.seat.setImageResource(R.drawable.ic_passenger_assistance)
                        // UNLOCKED uses the same red alert icon as ERROR.
                        ReservationState.ReservationStatus.UNLOCKED -> holder.view.seat.setImageResource(R.drawable.ic_alert_red)
                        // A null status sets no icon, so the recycled view keeps the one it last
                        // showed.
                        null -> {}
                    }

                    val seatStatus3 = (leg.seatStatus == ReservationState.ReservationStatus.PARTIALLY_RESERVED)

                    val lp = holder.view.seat.layoutParams as ViewGroup.MarginLayoutParams
                    // Top margin of the seat icon in dp, checked in order: 38 whenever seats are
                    // reserved, whatever the status, otherwise 16 for PARTIALLY_RESERVED and 18
                    // for anything else, then converted to pixels for this context.
                    lp.setMargins(
                            0,
                            when {
                                leg.seatsReserved -> 38
                                seatStatus3 -> 16
                                else -> 18
                            }.dpToPx(holder.context),
                            0,
                            0
                    )

                    // Seat labels are listed only on the last leg and only for RESERVED or
                    // PASSENGER_ASSISTANCE; a null or empty seat list falls back to showing the
                    // description.
                    if (leg.isLastLeg && (leg.seatStatus == ReservationState.ReservationStatus.RESERVED || leg.seatStatus == ReservationState.ReservationStatus.PASSENGER_ASSISTANCE)) {
                        val seats = leg.seatNumbers
                        if (seats?.isNotEmpty() == true) {
                            holder.view.wrappableSeatContainer.visibility = View.VISIBLE
                            // Cleared first because the holder is recycled; otherwise labels from
                            // a previously bound leg would stay next to the new ones.
                            holder.view.wrappableSeatContainer.seatFlexbox.removeAllViews()
                            // Wheelchair spaces go through addFirstSeatLabel and all other seats
                            // through addStandardSeatLabel, each labelled by the seat's toString.
                            seats.forEach { seat: ReservedSeat ->
                                if (seat.isWheelchairSpace) {
                                    holder.view.wrappableSeatContainer.addFirstSeatLabel(seat.toString())
                                } else {
                                    holder.view.wrappableSeatContainer.addStandardSeatLabel(seat.toString())
                                }
                            }
                            // Once seat labels are shown, the description is hidden and the status
                            // text gets an 8dp bottom margin instead.
                            holder.collapseDescription()
                        } else {
                            holder.view.wrappableSeatContainer.visibility = View.GONE
                            // Both fallback branches undo what collapseDescription changes on a
                            // recycled holder: the description is shown again and the status
                            // margins return to 6dp top and 0 bottom.
                            holder.view.reservationDescription.visibility = View.VISIBLE
                            val lp2 = holder.view.reservationStatus.layoutParams as ViewGroup.MarginLayoutParams
                            lp2.setMargins(0, 6.dpToPx(holder.context), 0, 0)
                        }
                    } else {
                        holder.view.wrappableSeatContainer.visibility = View.GONE
                        holder.view.reservationDescription.visibility = View.VISIBLE
                        val lp2 = holder.view.reservationStatus.layoutParams as ViewGroup.MarginLayoutParams
                        lp2.setMargins(0, 6.dpToPx(holder.context), 0, 0)
                    }

                    // The change button appears only when seats are reserved and the status is
                    // RESERVED or PASSENGER_ASSISTANCE; every other case hides it.
                    if (leg.seatsReserved &&
                            (leg.seatStatus == ReservationState.ReservationStatus.RESERVED || leg.seatStatus == ReservationState.ReservationStatus.PASSENGER_ASSISTANCE)) {
                        holder.view.changeReservationButton.visibility = View.VISIBLE
                        if (leg.seatsReserved) {
                            holder.view.changeReservationButton.text = holder.context.getText(R.string.seat_reservations_detail_change_button)
                        } else {
                            holder.view.changeReservationButton.text = holder.context.getText(R.string.seat_reservations_detail_view_button)
                        }
                    } else {
                        holder.view.changeReservationButton.visibility = View.GONE
                    }

                    // An empty description hides the whole shared-seats group.
                    if (leg.sharedSeatsDescription.isNotEmpty()) {
                        holder.view.shareSeatsGroup.visibility = View.VISIBLE
                        val builder = SpannableStringBuilder()
                        val boldStyleSpan = StyleSpan(Typeface.BOLD)
                        val offset = builder.length
                        builder.append("Shared seats ")
                        // The bold span runs from the builder's start to the end of the label, so
                        // only "Shared seats " is bold, and INCLUSIVE_EXCLUSIVE keeps text
                        // appended at its end out of the span.
                        builder.setSpan(
                                boldStyleSpan,
                                offset,
                                builder.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )

                        builder.append(leg.sharedSeatsDescription)
                        holder.view.shareSeatsText.text = builder
                        // Screen readers announce this text instead of the styled label.
                        holder.view.shareSeatsText.contentDescription = "Your friend's shared seats: ${leg.sharedSeatsDescription}"
                    } else {
                        holder.view.shareSeatsGroup.visibility = View.GONE
                    }

                    // This runs on every bind, including rebinds while scrolling. It is posted, so
                    // the change button gets its tap handler (onLegChanged) after the layout pass.
                    holder.itemView.post(TaskRunnable(9, holder, leg))
                }
            }
            is ReservationViewHolder.HeaderViewHolder -> {
                val segment = visibleItems()[position]
                // Only UnreservedLegState fills the header; any other state leaves the recycled
                // header unchanged.
                if (segment is ReservationState.UnreservedLegState) {
                    val legLabel = segment.legID
                    val dateText = segment.journeySummary
                    // hideSeatReservationButton sets the direction here: true shows the outbound
                    // icon and hides inboundLine, false shows the inbound icon and inboundLine.
                    val isOutbound = segment.hideSeatReservationButton
                    val directionResId = if (isOutbound) R.drawable.ic_train_outbound else R.drawable.ic_train_inbound

                    holder.view.apply {
                        legDirectionLabel.text = legLabel
                        dateLabel.text = dateText
                        legDirectionLabel.setCompoundDrawablesWithIntrinsicBounds(directionResId, 0, 0, 0)
                        inboundLine.visibility = if (isOutbound) View.GONE else View.VISIBLE
                    }
                }
            }
            is ReservationViewHolder.DorraDexViewHolder -> {
                // dorraDexNotificationTapped must be assigned before the footer is bound,
                // or reading the lateinit throws. The posted task sets it as the button's tap
                // handler, so it runs only when the button is tapped.
                holder.itemView.post(TaskRunnable(10, holder, dorraDexNotificationTapped))
            }
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Any view type other than header or leg, TYPE_NOTIFICATION included, inflates the
        // notification layout.
        return when (viewType) {
            ReservationViewHolder.HeaderViewHolder.TYPE_HEADER -> {
                val view = layoutInflater.inflate(R.layout.item_leg_reservation_header, parent, false)
                ReservationViewHolder.HeaderViewHolder(view)
            }
            ReservationViewHolder.LegViewHolder.TYPE_LEG -> {
                val view = layoutInflater.inflate(R.layout.item_leg_reservation_details, parent, false)
                // The leg holder keeps the parent's context for dp conversion and string lookups,
                // plus the listener and contact details that binding reads from it.
                ReservationViewHolder.LegViewHolder(view, parent.context, seatReservationsDelegate, requestAssistancePhoneNumber, requestAssistanceEmailAddress)
            }
            else -> {
                val view = layoutInflater.inflate(R.layout.item_passenger_assist_notification, parent, false)
                ReservationViewHolder.DorraDexViewHolder(view)
            }
        }
    }
}
