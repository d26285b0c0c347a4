/*
 * Binds a list of ticket options, plus an optional trailing mix-and-match row, into a
 * RecyclerView. TicketDataSource supplies the tickets and display flags, and clicks and deferred
 * work go to TicketActions. getItemViewType and onCreateViewHolder pass values through
 * DelayCategory to decide which layout and holder a position gets, and onBindViewHolder then fills
 * that holder. Ticket rows look up every view by id on each bind.
 */
package app.journey4

import app.callbacks2.DelayCategory
import app.service.ServiceBindException
import app.ui.helpers.setStartDrawable
import app.util.AccessibilityRole as Role
import app.util.formatPennies
import app.util.formatPounds
import app.util.formatPrice
import app.util.setAccessibilityRoleWithHint
import app.util.toPixels
import co.uk.peldemex.screen.evletra.EvreFenSpotlight
import co.uk.peldemex.screen.evletra.FlexiAdvanceInfoSpotlight
import co.uk.peldemex.view.ClickableTextView
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import uk.co.icectoc.customer.R
import rounding.toRoundedPx
import app.home.ui.TaskRunnable

/**
 * Ticket recycler view adapter.
 */
internal class TicketAdapter(
    private val actions: TicketActions,
    private val dataSource: TicketDataSource
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The footer adds one position after the tickets: three tickets with hasFooterRow give a count
     * of 4, where positions 0 to 2 are tickets and 3 is the footer.
     */
    override fun getItemCount() = dataSource.tickets.size + if (dataSource.hasFooterRow) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Local copy, so the footer click lambda and the posted task below capture this value.
        val actions = actions
        when (holder) {
            is TicketViewHolder -> {
                // Guards against a ticket holder bound at the footer position or past the list;
                // the holder then keeps whatever it showed before.
                if (position < 0 || position >= dataSource.tickets.size) {
                    return
                }
                dataSource.tickets[position].let { ticket ->
                    val showAdminFee = dataSource.showAdminFee
                    // Set first because bindPrices, TaskRunnable, TicketButtonClickListener,
                    // TicketInfoAction and TicketTitleAction read holder.ticket, which is lateinit
                    // and throws if read while unset.
                    holder.ticket = ticket
                    // Despite its name this is the row's root View; context.context below is its
                    // Android Context.
                    val context = holder.itemView

                    context.findViewById<TextView>(R.id.ticketTitle).text = ticket.name

                    val outbound = ticket.outboundDescription
                    val inbound = ticket.inboundDescription
                    context.findViewById<TextView>(R.id.ticketDescriptionFirstLine).text = outbound.text
                    // A single has no inbound description, so the second line is hidden; both
                    // branches set visibility because a recycled row may last have shown a return.
                    if (inbound != null) {
                        context.findViewById<TextView>(R.id.ticketDescriptionSecondLine).text = inbound.text
                        context.findViewById<TextView>(R.id.ticketDescriptionSecondLine).visibility = View.VISIBLE
                    } else {
                        context.findViewById<TextView>(R.id.ticketDescriptionSecondLine).visibility = View.GONE
                    }
                    val outboundFareType = outbound.icon
                    // 0 stands for no inbound leg, which the when below turns into -1.
                    val inboundFareType = inbound?.icon ?: 0

                    // An outbound category of 0 or 2 picks the first line's arrow and, when there
                    // is an inbound leg, maps the inbound category through FareTypeMap. Any other
                    // category yields -1 and leaves the first line's drawable untouched.
                    val fareTypeIconResId = when (DelayCategory.categoryOf(outboundFareType)) {
                        0 -> {
                            context.findViewById<TextView>(R.id.ticketDescriptionFirstLine).setStartDrawable(
                                R.drawable.outbound_icon_arrow,
                                context.context
                            )
                            if (inboundFareType == 0) {
                                -1
                            } else {
                                TicketViewHolder.FareTypeMap.mapping[DelayCategory.categoryOf(inboundFareType)]
                            }
                        }

                        2 -> {
                            context.findViewById<TextView>(R.id.ticketDescriptionFirstLine).setStartDrawable(
                                R.drawable.return_icon_arrow,
                                context.context
                            )
                            if (inboundFareType == 0) {
                                -1
                            } else {
                                TicketViewHolder.FareTypeMap.mapping[DelayCategory.categoryOf(inboundFareType)]
                            }
                        }

                        else -> {
                            -1
                        }
                    }

                    // Only the mapped value 4 gives the second line an inbound arrow. Inbound
                    // category 1 reads mapping[1] = 4. Categories 0, 2 and 3 give 3, 2 and 1, and
                    // -1 means no inbound leg; all of these leave the drawable as it was.
                    when (fareTypeIconResId) {
                        4 -> {
                            context.findViewById<TextView>(R.id.ticketDescriptionSecondLine).setStartDrawable(
                                R.drawable.inbound_icon_arrow,
                                context.context
                            )
                        }
                    }

                    // Runs after the drawable step, so an empty outbound text hides the line even
                    // when an arrow was set.
                    context.findViewById<TextView>(R.id.ticketDescriptionFirstLine).visibility =
                        if (outbound.text.isEmpty()) View.GONE else View.VISIBLE

                    context.findViewById<ImageView>(R.id.ticketLoyaltyCreditEligibleStar).visibility =
                        if (ticket.shouldHighlightForSpendingLoyaltyCredit) View.VISIBLE else View.GONE

                    context.findViewById<TextView>(R.id.cheapestLabel).visibility =
                        if (ticket.showsCheapestLabel) View.VISIBLE else View.GONE

                    context.findViewById<TextView>(R.id.upgradeLabel).visibility =
                        if (ticket.isUpgrade) View.VISIBLE else View.GONE

                    val shouldShowFromTextAbovePrice = ticket.showsFromTextAbovePriceText
                    // The from text and the price details button swap places; the button becomes
                    // INVISIBLE rather than GONE, so it keeps its space in the layout.
                    context.findViewById<TextView>(R.id.fromTextAbovePrice).visibility = if (shouldShowFromTextAbovePrice) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    context.findViewById<ClickableTextView>(R.id.priceDetailsButton).visibility = if (shouldShowFromTextAbovePrice) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }

                    // A 20 dp top margin makes room for the from text above the discounted price,
                    // and toPixels converts it for the device; without the from text the margin is
                    // 0.
                    val topMarginDP = if (shouldShowFromTextAbovePrice) {
                        20
                    } else {
                        0
                    }
                    (context.findViewById<ConstraintLayout>(R.id.discountedTicketPriceContainer).layoutParams as ViewGroup.MarginLayoutParams).topMargin = topMarginDP.toPixels(context.context)

                    // ORs the strike-through flag in, so repeated binds leave it set just once.
                    context.findViewById<TextView>(R.id.originalPrice).paintFlags = context.findViewById<TextView>(R.id.originalPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                    // With admin fees shown, the discount is ignored and the standard price is
                    // bound. The message depends only on whether adminFeeInPennies is non-null,
                    // not on its amount.
                    if (showAdminFee) {
                        context.findViewById<TextView>(R.id.adminFee).text = ticket.adminFeeInPennies?.let {
                            context.resources.getString(
                                R.string.admin_fee_included_message
                            )
                        } ?: context.resources.getString(
                            R.string.no_admin_fee_message
                        )
                        context.findViewById<TextView>(R.id.adminFee).visibility = View.VISIBLE
                        holder.bindPrices(holder.ticket.priceInPennies)
                    } else {
                        val discount = ticket.discount
                        if (discount != null) {
                            // The discounted container takes the standard one's place; INVISIBLE
                            // keeps the standard container's space in the layout.
                            context.findViewById<ConstraintLayout>(R.id.discountedTicketPriceContainer).visibility = View.VISIBLE
                            context.findViewById<ConstraintLayout>(R.id.standardTicketPriceContainer).visibility = View.INVISIBLE

                            context.findViewById<TextView>(R.id.ticketPricePoundsDiscounted).text = formatPounds(holder.ticket.priceInPennies)
                            context.findViewById<TextView>(R.id.ticketPricePenniesDiscounted).text = formatPennies(holder.ticket.priceInPennies)

                            // The original price is shown without cents and is struck through by
                            // the flag set above.
                            context.findViewById<TextView>(R.id.originalPrice).text = formatPrice(discount.originalPriceInPennies, displayCents = false)

                            val discountLabel = context.findViewById<TextView>(R.id.discountedLabel)
                            if (discount.isSmartSaveDiscount) {
                                discountLabel.text = context.resources.getString(R.string.smart_save_label)
                                discountLabel.setTextColor(context.resources.getColor(R.color.forestGreen, null))
                                val density = discountLabel.resources.displayMetrics.density
                                val googleKeepIcon = discountLabel.resources.getDrawable(R.drawable.ic_smart_save, null)
                                // setCompoundDrawables uses these bounds as given, so the icon is
                                // 16 dp square; at density 2.0 that is 32 by 32 px.
                                googleKeepIcon.setBounds(0, 0, (16 * density).toRoundedPx(), (16 * density).toRoundedPx())
                                context.findViewById<TextView>(R.id.discountedLabel).setCompoundDrawables(googleKeepIcon, null, null, null)
                            } else {
                                discountLabel.text = context.resources.getString(R.string.discounted_label)
                                discountLabel.setTextColor(context.resources.getColor(R.color.blumine, null))
                                // Clears any smart save icon left on this row by an earlier bind.
                                context.findViewById<TextView>(R.id.discountedLabel).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            }

                            val background = context.findViewById<ConstraintLayout>(R.id.discountedTicketPriceContainer)
                            // A fresh drawable is loaded on each bind before it is tinted or
                            // untinted.
                            val backgroundDrawable = context.resources.getDrawable(R.drawable.discounted_ticket_background, null)
                            if (discount.isSmartSaveDiscount) {
                                backgroundDrawable.setTint(context.resources.getColor(R.color.forestGreen, null))
                                // Alpha 25 out of 255 renders the green tint at roughly 10 percent
                                // opacity; other discounts clear the tint list instead.
                                backgroundDrawable.alpha = 25
                            } else {
                                backgroundDrawable.setTintList(null)
                            }
                            background.background = backgroundDrawable

                            // Build up discounted ticket price holder contentDescription.
                            context.findViewById<ConstraintLayout>(R.id.discountedTicketPriceContainer).contentDescription =
                                "${formatPrice(amountInPennies = holder.ticket.priceInPennies, displayCents = false)}, discounted from ${formatPrice(discount.originalPriceInPennies, displayCents = false)}"
                        } else {
                            // No discount and no admin fee: the fee line is hidden and the
                            // standard price is bound.
                            context.findViewById<TextView>(R.id.adminFee).visibility = View.GONE
                            holder.bindPrices(holder.ticket.priceInPennies)
                        }
                    }

                    // The warning line appears only when its text is non-empty.
                    context.findViewById<TextView>(R.id.ticketAvailabilityWarning).let {
                        it.text = ticket.ticketAvailabilityWarning
                        it.visibility = if (ticket.ticketAvailabilityWarning.isEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }

                    // Presents the whole row to accessibility services as a button.
                    context.setAccessibilityRoleWithHint(Role.BUTTON, "")

                    // A null flexiAdvanceInfo hides the whole spotlight container; otherwise the
                    // container is shown and the spotlight is bound.
                    ticket.flexiAdvanceInfo?.let { flexiAdvanceInfo ->
                        context.findViewById<LinearLayout>(R.id.flexiAdvanceInfoSpotlightContainer).visibility = View.VISIBLE
                        context.findViewById<FlexiAdvanceInfoSpotlight>(R.id.flexiAdvanceInfoSpotlight).bindState(flexiAdvanceInfo)
                    } ?: with(context.findViewById<LinearLayout>(R.id.flexiAdvanceInfoSpotlightContainer)) {
                        visibility = View.GONE
                    }

                    // Bound on every ticket row, even when the spotlight is hidden just below.
                    context.findViewById<EvreFenSpotlight>(R.id.evreFenSpotlight).bindOption(
                        diningOption = ticket.evreFenOption,
                        optionDetails = ticket.evreFenOptionDetails
                    )

                    // Posted to the row's message queue, so TaskRunnable runs with this holder and
                    // actions after the current bind has returned.
                    context.post(TaskRunnable(12, holder, actions))

                    // Hides the spotlight when the data source sets showEvreFen to false.
                    if (!dataSource.showEvreFen) {
                        context.findViewById<EvreFenSpotlight>(R.id.evreFenSpotlight).visibility = View.GONE
                    }
                }
            }

            is BrowserLinkViewHolder -> {
                // Replaces the footer button's listener on every bind; the listener ignores
                // position and only calls onMixAndMatchClick.
                holder.itemView.findViewById<LinearLayout>(R.id.mixAndMatchTicketsButton).setOnClickListener {
                    actions.onMixAndMatchClick()
                }
            }
        }
    }

    /**
     * Positions inside the ticket list return the category of 2 and every other position, namely
     * the footer, returns the category of 1. onCreateViewHolder must turn these same results back
     * into layouts.
     */
    override fun getItemViewType(position: Int) =
        DelayCategory.categoryOf(if (position in 0 until dataSource.tickets.size) 2 else 1)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The viewType indexes DelayCategory.codesFor(2), and the code found there is categorised
        // again: 1 inflates a ticket row and 0 inflates the mix-and-match footer.
        return when (DelayCategory.categoryOf(DelayCategory.codesFor(2)[viewType])) {
            1 -> {
                val ticketLayout = inflater.inflate(R.layout.item_ticket_option, parent, false)
                TicketViewHolder(ticketLayout)
            }

            0 -> {
                val mixAndMatchLayout = inflater.inflate(R.layout.item_mix_and_match_tickets, parent, false)
                BrowserLinkViewHolder(mixAndMatchLayout)
            }

            else -> {
                // Any other category has no layout, so creation fails with ServiceBindException.
                throw ServiceBindException()
            }
        }
    }
}
