/*
 * Shows journey action cards in a RecyclerView. The adapter gives each JourneyCardActionCardData
 * in its cards list to an ActionCardViewHolder, which fills one inflated item_action_card layout
 * in one of two ways: as a missed-train card, or as a journey leg card that may carry a multi-leg
 * header or a transfer layout. User actions go back out through the adapter's lambda properties,
 * which the holder receives on every bind. Dismissal is the one action the adapter handles itself,
 * by dropping the card and notifying the removal. Because holders are recycled, each leg bind
 * first hides every optional view and then shows only what the current card's data supplies.
 */
package app.journey2

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.journey5.CardType
import app.journey5.Icon
import app.journey5.JourneyCardActionCardData
import app.journey5.LegRealtimeStatus
import app.util.AccessibilityRole
import app.util.ViewUtils
import co.uk.peldemex.view.HtmlTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.material.button.MaterialButton
import core.model.shared.Leg
import core.model.shared.LegTravelMode
import journey2.Journey2
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

/**
 * Keeps the current card list and the journey that every card callback reports, and sizes each
 * item against the width of the RecyclerView it is attached to.
 */
class ActionCardAdapter(
    cards: ArrayList<JourneyCardActionCardData>,
    private val journey: Journey2
) : RecyclerView.Adapter<ActionCardAdapter.ActionCardViewHolder>() {

    /**
     * When a missed-train card is dismissed, this is replaced with a filtered copy, so
     * getItemCount and positions follow the new list. Any other replacement needs its own notify
     * call for RecyclerView to pick it up.
     */
    internal var cards: List<JourneyCardActionCardData> = cards

    internal var cardListener: JourneyRemovalHandler? = null
    /**
     * onBindViewHolder reads all four lateinit callbacks on every call, so binding before they are
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var onViewDirectionsTapped: (String, String, LegTravelMode) -> Unit
    lateinit var onReserveYourSeatsClicked: (Journey2) -> Unit
    lateinit var onReservedSeatsButtonClicked: (Journey2, Leg) -> Unit
    lateinit var onReplanYourJourneyTapped: (Journey2) -> Unit

    override fun getItemCount(): Int = cards.size
    /**
     * Set in onAttachedToRecyclerView and read only for its measured width when sizing items.
     * While it is still null, width sizing is skipped.
     */
    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Binds the card at position and passes the adapter's callbacks down. Then, when there is more
     * than one card, it sets the item width as a fraction of the RecyclerView's measured width.
     */
    override fun onBindViewHolder(holder: ActionCardViewHolder, position: Int) {
        val card = cards[position]
        // The dismiss callback drops the item at the holder's current adapter position,
        // then notifies the removal at that same index.
        holder.bind(
            cardData = card,
            journey = journey,
            onReservedSeatsButtonClickedCallback = onReservedSeatsButtonClicked,
            onReserveYourSeatsClickedCallback = onReserveYourSeatsClicked,
            onViewDirectionsTappedCallback = onViewDirectionsTapped,
            onReplanYourJourneyTappedCallback = onReplanYourJourneyTapped,
            onDismissMissedTrainActionCardTappedCallback = {
                val current = holder.adapterPosition
                if (current != RecyclerView.NO_POSITION) {
                    // The position is read when the user taps, not captured at bind, because
                    // earlier dismissals shift indices. With [A, B, C], dismissing B and then
                    // tapping C gives current 1, so C is the card dropped. NO_POSITION means the
                    // holder is no longer tied to an item, so the tap is ignored.
                    cards = cards.filterIndexed { index, _ -> index != current }
                    notifyItemRemoved(current)
                }
            })

        if (cards.size > 1) {
            // The elvis return fires only while no RecyclerView is attached, and then the inflated
            // width is kept. With a single card the width is also left as inflated.
            val viewCount = recyclerView?.measuredWidth ?: return
            // Transfer cards are narrower than leg cards
            if (cards[position].type == CardType.MULTI_LEG) {
                // With a 1000px RecyclerView, a MULTI_LEG card gets 600px and every other type
                // gets 850px.
                val stretch = (viewCount * 0.6).toInt()
                holder.itemView.layoutParams.width = stretch
            } else {
                holder.itemView.layoutParams.width = (viewCount * 0.85).toInt()
            }
        }
    }

    /**
     * Inflates without attaching to parent, so RecyclerView adds the view itself while the
     * parent's layout params still apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionCardViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_action_card, parent, false)
        return ActionCardViewHolder(view)
    }

    /**
     * Holds one inflated card and rewrites its views on every bind, because a recycled holder
     * still shows the previous card's state.
     */
    class ActionCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Lives as long as the holder and wraps the view-directions click listener on every leg
         * bind.
         */
        private val resourceHolder = ClickDebouncer()

        /**
         * Read once from the freshly inflated layout, so each leg bind can restore the bubble's
         * text colour after a CANCELLED card turned it white.
         */
        private val defaultDelayBubbleTextColors =
            itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).textColors

        fun bind(
            cardData: JourneyCardActionCardData,
            journey: Journey2,
            onReservedSeatsButtonClickedCallback: (Journey2, Leg) -> Unit,
            onReserveYourSeatsClickedCallback: (Journey2) -> Unit,
            onViewDirectionsTappedCallback: (String, String, LegTravelMode) -> Unit,
            onReplanYourJourneyTappedCallback: (Journey2) -> Unit,
            onDismissMissedTrainActionCardTappedCallback: (Journey2) -> Unit,
        ) {
            // MISSED_TRAIN uses its own sub-layout and every other type takes the journey leg
            // path. Each path returns early without touching any view when its data object is
            // null, so the holder keeps whatever the previous bind left.
            when (cardData.type) {
                CardType.MISSED_TRAIN -> {
                    val stringRes = cardData.missedTrainActionCardData ?: return
                    val replanButton = itemView.findViewById<MaterialButton>(R.id.replanMissedTrainActionCardButton)
                    replanButton.setText(stringRes.missedTrainButtonText)

                    // Only one of the two sub-layouts is visible at a time, and the leg path swaps
                    // them back the other way.
                    itemView.findViewById<LinearLayout>(R.id.journeyLegActionCardView).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.missedTrainActionCardView).visibility = View.VISIBLE

                    // Listeners are set again on every bind, so a recycled holder reports the
                    // journey passed in this time.
                    itemView.findViewById<MaterialButton>(R.id.replanMissedTrainActionCardButton).setOnClickListener {
                        onReplanYourJourneyTappedCallback(journey)
                    }

                    val dismissButton = itemView.findViewById<TextView>(R.id.dismissMissedTrainActionCardButton)
                    // The lambda the adapter passes here ignores the journey argument and removes
                    // this holder's current item instead.
                    dismissButton.setOnClickListener {
                        onDismissMissedTrainActionCardTappedCallback(journey)
                    }
                }
                // Journey leg cards, including transfer cards
                else -> {
                    val card = cardData.journeyLegActionCardData ?: return

                    itemView.findViewById<LinearLayout>(R.id.journeyLegActionCardView).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.missedTrainActionCardView).visibility = View.GONE

                    // Hide all elements
                    itemView.findViewById<TextView>(R.id.textHeader).visibility = View.GONE
                    itemView.findViewById<HtmlTextView>(R.id.textDescription).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.textPlatform).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.textUpdatedPlatform).visibility = View.GONE
                    itemView.findViewById<MaterialButton>(R.id.seatsButton).visibility = View.GONE
                    itemView.findViewById<MaterialButton>(R.id.reserveSeatsButton).visibility = View.GONE
                    itemView.findViewById<MaterialButton>(R.id.checkInButton).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.countdownContainer).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.transferCardContainer).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.multiLegHeaderContainer).visibility = View.GONE
                    itemView.findViewById<View>(R.id.spacerMultiLegHeader).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.multiLegHeaderFirstTime).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.multiLegHeaderSecondTime).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).visibility = View.GONE
                    // The bubble's colour is reset together with its visibility because only the
                    // CANCELLED branch below changes it.
                    itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).setTextColor(defaultDelayBubbleTextColors)
                    itemView.findViewById<TextView>(R.id.multiLegHeaderDescription).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.multiLegHeaderOnTime).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.actionCardTransferTitle).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.multiLegHeaderTransferEstimatedTime).visibility = View.GONE

                    // Used in two places: as plain text on the transfer layout and as HTML in
                    // textDescription further down.
                    val journeyChangeDescription = card.description

                    // With the header, MULTI_LEG cards swap the action container for the transfer
                    // layout, while other types keep the container and add a row of times and
                    // delay. Without the header, the header pieces stay hidden.
                    if (card.shouldShowHeader) {
                        // Multi-leg header
                        itemView.findViewById<ConstraintLayout>(R.id.multiLegHeaderContainer).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.spacerMultiLegHeader).visibility = View.VISIBLE

                        // Text and content description get the same string, so screen readers
                        // speak what is shown.
                        card.topHeaderDescription?.let {
                            itemView.findViewById<TextView>(R.id.multiLegHeaderDescription).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.multiLegHeaderDescription).text = it
                            itemView.findViewById<TextView>(R.id.multiLegHeaderDescription).contentDescription = it
                        }

                        if (cardData.type == CardType.MULTI_LEG) {
                            itemView.findViewById<LinearLayoutCompat>(R.id.actionCardContainer).visibility = View.GONE
                            itemView.findViewById<LinearLayout>(R.id.transferCardContainer).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.actionCardTransferTitle).visibility = View.VISIBLE

                            // View directions is shown, and announced as a button, only when both
                            // coordinates exist. The click handler installed later checks them
                            // again because it is set on every leg bind.
                            if (card.originStationCoords != null && card.destinationStationCoords != null) {
                                itemView.findViewById<TextView>(R.id.transferViewDirections).visibility = View.VISIBLE
                                ViewUtils.setAccessibilityRoleWithHint(
                                    itemView.findViewById<TextView>(R.id.transferViewDirections),
                                    AccessibilityRole.BUTTON,
                                    ""
                                )
                            } else {
                                itemView.findViewById<TextView>(R.id.transferViewDirections).visibility = View.GONE
                            }

                            card.formattedTransferDuration?.let { inputDuration ->
                                itemView.findViewById<TextView>(R.id.multiLegHeaderTransferEstimatedTime).visibility = View.VISIBLE
                                itemView.findViewById<TextView>(R.id.multiLegHeaderTransferEstimatedTime).text = inputDuration

                                // Expands the short duration for screen readers. Order matters:
                                // min becomes m first, so the m rule does not leave "in" after
                                // "minutes". Traced, 2h 1min becomes 2h 1m, then 2h 1 minutes,
                                // then 2 hours  1 minutes, and finally 2 hours  1 minute. The
                                // singular rules match only where a space comes before the 1.
                                val parsedDuration = inputDuration
                                    .replace("min", "m")
                                    .replace("m", " minutes")
                                    .replace("h", " hours ")
                                    .replace(" 1 minutes", " 1 minute")
                                    .replace(" 1 hours", " 1 hour")

                                itemView.findViewById<TextView>(R.id.multiLegHeaderTransferEstimatedTime).contentDescription =
                                    itemView.context.resources.getString(
                                        R.string.transfer_leg_duration_content_description,
                                        parsedDuration
                                    )
                            }

                            // Groups travel modes onto shared drawables: the bus variants share
                            // one icon, and the underground, DLR and tram link modes share
                            // another. Any unlisted mode maps to null, which hides the image.
                            val icon: Int? = when (card.modeOfTransport) {
                                LegTravelMode.BUS,
                                LegTravelMode.REPLACEMENT_BUS,
                                LegTravelMode.SCHEDULED_BUS -> R.drawable.ic_bus
                                LegTravelMode.TRAIN -> R.drawable.ic_train
                                LegTravelMode.FERRY -> R.drawable.ic_ferry
                                LegTravelMode.HOVERCRAFT -> R.drawable.ic_hovercraft
                                LegTravelMode.LU,
                                LegTravelMode.DLR_LU,
                                LegTravelMode.TRAMLINK,
                                LegTravelMode.UNDERGROUND,
                                LegTravelMode.DLR -> R.drawable.ic_londonunderground
                                LegTravelMode.METRO -> R.drawable.ic_train
                                LegTravelMode.TAXI -> R.drawable.ic_taxi
                                LegTravelMode.TRAM -> R.drawable.ic_tram
                                LegTravelMode.WALK,
                                LegTravelMode.WALK_TUBE,
                                LegTravelMode.WALK_DLR,
                                LegTravelMode.WALK_TUBE_DLR -> R.drawable.ic_walking
                                else -> null
                            }

                            if (icon != null) {
                                itemView.findViewById<ImageView>(R.id.transferTransportImage).setBackgroundResource(icon)
                                itemView.findViewById<ImageView>(R.id.transferTransportImage).visibility = View.VISIBLE
                            } else {
                                itemView.findViewById<ImageView>(R.id.transferTransportImage).visibility = View.GONE
                            }

                            if (journeyChangeDescription != null) {
                                itemView.findViewById<TextView>(R.id.transferDescription).text = journeyChangeDescription
                            }
                        } else {
                            // Non-transfer header: the scheduled time is struck through and
                            // followed by the estimated time, and each has its own spoken label.
                            itemView.findViewById<LinearLayoutCompat>(R.id.actionCardContainer).visibility = View.VISIBLE
                            itemView.findViewById<LinearLayout>(R.id.transferCardContainer).visibility = View.GONE

                            card.crossedOutTime?.let { time ->
                                itemView.findViewById<TextView>(R.id.multiLegHeaderFirstTime).visibility = View.VISIBLE
                                itemView.findViewById<TextView>(R.id.multiLegHeaderFirstTime).text = time
                                itemView.findViewById<TextView>(R.id.multiLegHeaderFirstTime).contentDescription =
                                    itemView.context.resources.getString(R.string.leg_scheduled_time, time)
                                itemView.findViewById<TextView>(R.id.multiLegHeaderFirstTime).typeface =
                                    tasks.FontLoader.load(R.font.gotham_book, itemView.context)
                                // The "or" keeps the view's existing paint flags and adds
                                // strike-through on top.
                                itemView.findViewById<TextView>(R.id.multiLegHeaderFirstTime).paintFlags =
                                    itemView.findViewById<TextView>(R.id.multiLegHeaderFirstTime).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            }

                            card.time?.let {
                                itemView.findViewById<TextView>(R.id.multiLegHeaderSecondTime).visibility = View.VISIBLE
                                itemView.findViewById<TextView>(R.id.multiLegHeaderSecondTime).text = it
                                itemView.findViewById<TextView>(R.id.multiLegHeaderSecondTime).contentDescription =
                                    itemView.context.resources.getString(R.string.delayed_leg_estimated_time_content_description, it)
                            }

                            // A null status hides the bubble, ON_TIME shows the on-time label
                            // instead, and any other status shows a bubble styled by the when
                            // below.
                            val status = card.delayStatus

                            if (status != null) {
                                if (status != LegRealtimeStatus.ON_TIME) {
                                    itemView.findViewById<TextView>(R.id.multiLegHeaderOnTime).visibility = View.GONE
                                    // For MINOR_DELAY and MAJOR_DELAY, this duration text is what
                                    // the bubble shows; DELAYED and CANCELLED overwrite it below.
                                    // The spoken form swaps m for a space, so 5m becomes 5
                                    // followed by a space.
                                    card.delayDurationString?.let { mins ->
                                        itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).text =
                                            itemView.context.resources.getString(R.string.action_card_delay_bubble_text, mins)
                                        itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).contentDescription =
                                            itemView.context.resources.getString(
                                                R.string.this_leg_is_x_minutes_content_description,
                                                mins.replace('m', ' ')
                                            )
                                    }

                                    if (status != LegRealtimeStatus.ON_TIME) {
                                        // DELAYED reuses the major-delay drawable. Only CANCELLED
                                        // sets white text, which the colour reset at the start of
                                        // the leg path undoes on the next bind.
                                        when (status) {
                                            LegRealtimeStatus.MAJOR_DELAY -> {
                                                itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).visibility = View.VISIBLE
                                                itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).background =
                                                    ContextCompat.getDrawable(itemView.context, R.drawable.major_delay_bubble)
                                            }
                                            LegRealtimeStatus.MINOR_DELAY -> {
                                                itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).visibility = View.VISIBLE
                                                itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).background =
                                                    ContextCompat.getDrawable(itemView.context, R.drawable.minor_delay_bubble)
                                            }
                                            LegRealtimeStatus.DELAYED -> {
                                                itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).visibility = View.VISIBLE
                                                itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).background =
                                                    ContextCompat.getDrawable(itemView.context, R.drawable.major_delay_bubble)
                                                itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).text = "Delayed"
                                            }
                                            LegRealtimeStatus.ON_TIME -> {
                                                itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).visibility = View.GONE
                                            }
                                            LegRealtimeStatus.CANCELLED -> {
                                                itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).visibility = View.VISIBLE
                                                itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).text = "Cancelled"
                                                itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).setTextColor(
                                                    ContextCompat.getColor(itemView.context, R.color.white)
                                                )
                                                itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).background =
                                                    ContextCompat.getDrawable(itemView.context, R.drawable.cancelled_bubble)
                                            }
                                        }
                                    } else {
                                        itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).visibility = View.GONE
                                    }
                                } else {
                                    itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).visibility = View.GONE
                                    itemView.findViewById<TextView>(R.id.multiLegHeaderOnTime).visibility = View.VISIBLE
                                }
                            } else {
                                itemView.findViewById<TextView>(R.id.multiLegHeaderDelayBubble).visibility = View.GONE
                            }
                        }
                    } else {
                        // Hide multi-leg header components
                        itemView.findViewById<LinearLayoutCompat>(R.id.actionCardContainer).visibility = View.VISIBLE
                        itemView.findViewById<ConstraintLayout>(R.id.multiLegHeaderContainer).visibility = View.GONE
                        itemView.findViewById<View>(R.id.spacerMultiLegHeader).visibility = View.GONE
                    }

                    // Installed on every leg bind, even while the view is hidden, and wrapped by
                    // the holder's ClickDebouncer. The lambda reads the coordinates of the card
                    // captured in this bind.
                    itemView.findViewById<TextView>(R.id.transferViewDirections).setOnClickListener(
                        resourceHolder.debounce {
                            val origin = card.originStationCoords
                            val destination = card.destinationStationCoords
                            if (origin != null && destination != null) {
                                onViewDirectionsTappedCallback(origin, destination, card.modeOfTransport)
                            }
                        }
                    )

                    // Populate core views
                    itemView.findViewById<TextView>(R.id.textHeader).visibility = View.VISIBLE
                    // The header is always shown for leg cards and starts as its own content
                    // description, which an updated platform may extend.
                    itemView.findViewById<TextView>(R.id.textHeader).text = card.header
                    itemView.findViewById<TextView>(R.id.textHeader).contentDescription = card.header

                    // Glide's submit starts the load without binding it to a view.
                    // ImageLoadListener receives the outcome and is given this holder and the url.
                    card.tocImageUrl?.let { url ->
                        val request: RequestBuilder<Drawable> = Glide.with(itemView.context).load(url)
                        request.addListener(ImageLoadListener(this, url))
                        request.submit()
                    }

                    // Blank values are treated like null here. The updated platform is appended to
                    // the header's spoken text, so header X with platform 4 is read as X 4.
                    card.updatedPlatform?.takeIf { it.isNotBlank() }?.let {
                        itemView.findViewById<TextView>(R.id.textUpdatedPlatform).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.textUpdatedPlatform).text = it
                        itemView.findViewById<TextView>(R.id.textHeader).contentDescription =
                            "${itemView.findViewById<TextView>(R.id.textHeader).contentDescription} $it"
                    }

                    // The original platform is struck through and announced with the
                    // previous-platform label.
                    card.platform?.takeIf { it.isNotBlank() }?.let { platform ->
                        val textPlatform = itemView.findViewById<TextView>(R.id.textPlatform)
                        textPlatform.visibility = View.VISIBLE
                        textPlatform.paintFlags = textPlatform.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        textPlatform.text = platform
                        textPlatform.contentDescription = itemView.context.resources.getString(
                            R.string.previous_platform_content_description,
                            platform
                        )
                    }

                    // setHtml renders the description as HTML, unlike the plain text used on the
                    // transfer layout.
                    journeyChangeDescription?.takeIf { it.isNotBlank() }?.let {
                        itemView.findViewById<HtmlTextView>(R.id.textDescription).visibility = View.VISIBLE
                        itemView.findViewById<HtmlTextView>(R.id.textDescription).setHtml(it)
                    }

                    // Cancelled legs stop here, so the seats, reserve-seats and countdown views
                    // stay hidden from the reset above.
                    if (card.isCancelled) return

                    // Seats that are blank or exactly 00 fall through to the run block below. The
                    // let block ends in an assignment, so its value is Unit and never null, and
                    // run does not also execute after seats are shown.
                    card.seats?.takeIf { it.isNotBlank() && it != "00" }?.let { seatNumber ->
                        itemView.findViewById<MaterialButton>(R.id.seatsButton).visibility = View.VISIBLE
                        val seatNumberGroupTruncated: String
                        val seatNumberGroup = seatNumber.split(",")

                        // More than five comma-separated seats are cut to the first five:
                        // A1,A2,A3,A4,A5,A6 shows as A1, A2, A3, A4, A5... while the spoken
                        // description below keeps the full string.
                        seatNumberGroupTruncated = if (seatNumberGroup.size > 5) {
                            "${seatNumberGroup[0]}, ${seatNumberGroup[1]}, ${seatNumberGroup[2]}, ${seatNumberGroup[3]}, ${seatNumberGroup[4]}..."
                        } else {
                            seatNumber
                        }

                        itemView.findViewById<MaterialButton>(R.id.seatsButton).text = seatNumberGroupTruncated
                        itemView.findViewById<MaterialButton>(R.id.seatsButton).setOnClickListener {
                            onReservedSeatsButtonClickedCallback(journey, card.leg)
                        }

                        // The left slot shows a wheelchair or seat icon and the right slot a
                        // chevron; 0 leaves the top and bottom slots empty.
                        itemView.findViewById<MaterialButton>(R.id.seatsButton).setCompoundDrawablesWithIntrinsicBounds(
                            if (card.containsWheelchairReservation) R.drawable.ic_wheelchair_red else R.drawable.ic_seat_red,
                            0,
                            R.drawable.ic_chevron_red,
                            0
                        )

                        itemView.findViewById<MaterialButton>(R.id.seatsButton).contentDescription = itemView.context.resources.getString(
                            R.string.show_seatmap_for_content_description,
                            seatNumber
                        )

                        itemView.findViewById<MaterialButton>(R.id.reserveSeatsButton).visibility = View.GONE
                    } ?: run {
                        // Reserve seats appears only for legs that have not yet arrived and whose
                        // trainOperator returns true from isLner. A null operator counts as false
                        // and leaves both seat buttons hidden.
                        if (!card.hasArrived && card.trainOperator?.isLner() == true) {
                            itemView.findViewById<MaterialButton>(R.id.reserveSeatsButton).visibility = View.VISIBLE
                            itemView.findViewById<MaterialButton>(R.id.reserveSeatsButton).setOnClickListener {
                                onReserveYourSeatsClickedCallback(journey)
                            }
                            itemView.findViewById<MaterialButton>(R.id.reserveSeatsButton).contentDescription =
                                itemView.context.resources.getString(R.string.journey_summary_reserve_seats)
                            itemView.findViewById<MaterialButton>(R.id.seatsButton).visibility = View.GONE
                        }
                    }

                    // The countdown text and the icon both reveal the same container, so either
                    // one alone is enough to show it.
                    card.formattedCountdownMinutes?.let { duration ->
                        itemView.findViewById<ConstraintLayout>(R.id.countdownContainer).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.textEstimatedTime).text = duration
                    }

                    card.icon?.let { icon ->
                        itemView.findViewById<ConstraintLayout>(R.id.countdownContainer).visibility = View.VISIBLE

                        // DEPARTURE_COUNTDOWN gets the train image and a departure label, and any
                        // other icon gets the marker and an arrival label. In both, 12min is
                        // spoken as 12 minutes.
                        if (icon == Icon.DEPARTURE_COUNTDOWN) {
                            itemView.findViewById<ImageView>(R.id.imageIcon).setImageResource(R.drawable.ic_train)

                            card.formattedCountdownMinutes?.let { timeStr ->
                                val expandedTime = timeStr.replace("min", " minutes")
                                itemView.findViewById<TextView>(R.id.textEstimatedTime).contentDescription =
                                    itemView.context.resources.getString(R.string.estimated_departure_time_is_x_content_description, expandedTime)
                            }
                        } else {
                            itemView.findViewById<ImageView>(R.id.imageIcon).setImageResource(R.drawable.ic_marker)

                            card.formattedCountdownMinutes?.let { timeStr ->
                                val expandedTime = timeStr.replace("min", " minutes")
                                itemView.findViewById<TextView>(R.id.textEstimatedTime).contentDescription =
                                    itemView.context.resources.getString(R.string.estimated_arrival_time_is_x_content_description, expandedTime)
                            }
                        }
                    }
                }
            }
        }
    }
}
