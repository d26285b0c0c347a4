/*
 * Feeds a RecyclerView of train journey results: a header row (the show-earlier-journeys button or
 * the missed-train container), one card per JourneyOption2, and a footer that is the
 * show-later-journeys button or, when the earlier button is hidden, a find-more-trains button. An
 * empty list puts a no-journeys row in place of the cards, and also of the footer when the earlier
 * button is hidden. getItemCount and getItemViewType derive this layout from journeys and two
 * private flags, onCreateViewHolder inflates one layout per view type, and onBindViewHolder
 * dispatches on the holder subclass to fill it. Callbacks must be assigned before the rows that
 * read them bind. Apart from the laterJourneysState setter, nothing here notifies the list, so
 * changes to journeys or the flags need a refresh from the caller.
 */
package app.journey4

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import co.uk.peldemex.screen.evletra.EvreFenLabel
import co.uk.peldemex.screen.evletra.MissedTrainView
import co.uk.peldemex.screen.evletra.ShowMoreJourneysButton
import com.bumptech.glide.Glide
import core.model.JourneyTorneNo
import core.model.sytero.JourneyStatus
import journey2.Journey2
import misatra.JourneyListState
import misatra.JourneyOption2
import uk.co.icectoc.customer.R
import app.util.dpToPx
import app.util.formatPennies as formatPencePart
import app.util.formatPounds as formatPoundsPart
import app.util.setAccessibilityRoleWithHint
import views.setCompactLines

internal class JourneyResultsAdapter : RecyclerView.Adapter<JourneyViewHolder>() {
    /**
     * Receives the id of the journey whose top cell was tapped. It is read on every journey-row
     * bind, so it has to be set before the first such bind or the access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onJourneySelected: (String) -> Unit

    /**
     * Receives the journey id when the talteNex button on a card is tapped. Like every callback
     * here, it is copied at bind time, so reassigning it only reaches rows bound afterwards.
     */
    lateinit var onTalteNexClicked: (String) -> Unit

    lateinit var showEarlierJourneysClicked: () -> Unit

    lateinit var showLaterJourneysClicked: () -> Unit

    /**
     * Used by the no-journeys row, where the whole row is clickable. It is also used by the
     * edit-search button inside each card, but only while showMissedTrainMessage is on.
     */
    lateinit var editSearchClicked: () -> Unit

    /**
     * Handed to the MissedTrainView in the missed-train header row as its torneNoCallback.
     */
    lateinit var torneNoTapped: (JourneyTorneNo) -> Unit

    /**
     * Only wired up in missed-train mode, and it receives the holder's journey at tap time.
     */
    lateinit var reserveSeatsButtonTapped: (JourneyOption2) -> Unit

    lateinit var findMoreTrainsClicked: () -> Unit

    /**
     * Read only when the earlier-journeys row binds. Unlike laterJourneysState, setting it
     * notifies nothing, so the button shows a new state only after that row is rebound.
     */
    var earlierJourneysState = JourneyListState.DEFAULT

    // Refreshes the row that holds the show-later-journeys button.
    var laterJourneysState = JourneyListState.DEFAULT
        set(value) {
            field = value
            // With the earlier button or the missed-train row at position 0, the later button
            // follows all cards. For example, 3 journeys give rows 0..4, so position 4 = size + 1
            // is refreshed, and only that row rebinds and picks up the new state through setState.
            val screenTypeIndex = if (journeys.isNotEmpty()) journeys.size + 1 else 3
            notifyItemChanged(screenTypeIndex)
        }

    /**
     * Assigning this list does not notify anything. The item count, the view types and the index
     * used by the laterJourneysState setter all derive from its size.
     */
    var journeys: List<JourneyOption2> = emptyList()

    /**
     * Switches every journey card into missed-train mode at bind time. It is separate from
     * showMissedTrainContainer, which only swaps the header row.
     */
    var showMissedTrainMessage = false

    /**
     * Set through setShowMissedTrainContainer. When it is true and the earlier button is not
     * hidden, position 0 holds the missed-train container instead of the earlier-journeys button;
     * it is ignored while hideEarlierJourneysButton is true.
     */
    private var showMissedTrainContainer = false

    /**
     * When true, the list has no header and no show-later row: cards start at position 0 and a
     * find-more-trains row follows them.
     */
    private var hideEarlierJourneysButton = false

    /**
     * Checked at the end of each card bind, so false hides the evreFen label even after bindOption
     * has filled it.
     */
    var evreFenAvailable = false

    /**
     * Text shown in the no-journeys row.
     */
    var noJourneysErrorText = ""

    /**
     * Passed to the MissedTrainView in the header row; it may be null.
     */
    var missedTrainJourneyInfo: Journey2? = null

    /**
     * Together with isLnerJourney, decides whether a card preloads its operator logo; it is also
     * passed to bindJourney.
     */
    var showOperatorLogo = false

    /**
     * Adds one row for the footer, plus one for the header unless the earlier button is hidden.
     * For example, 3 journeys give 5 rows, or 4 when hidden; with no journeys the count is 2 or 1,
     * and one of those rows becomes the no-journeys row.
     */
    override fun getItemCount(): Int =
        if (hideEarlierJourneysButton) {
            journeys.size + 1
        } else {
            journeys.size + 1 + 1
        }

    // View types: 0 earlier journeys button, 1 journey option, 2 later journeys button,
    // 3 no journeys found, 4 missed train container, 5 find more trains button
    override fun getItemViewType(position: Int): Int =
        if (hideEarlierJourneysButton) {
            // In the hidden-header layout, positions below journeys.size are cards and
            // journeys.size itself is the find-more-trains row. For example, with 3 journeys, 0..2
            // are cards and 3 is the button; an empty list makes position 0 the no-journeys row.
            if (position == 0 && journeys.isEmpty()) {
                3
            } else if (position >= journeys.size) {
                5
            } else {
                1
            }
        } else {
            // With a header, position 0 is the header and cards take positions 1..journeys.size,
            // so journey i sits at position i + 1 and position size + 1 is the later button. With
            // no journeys, position 1 becomes the no-journeys row.
            if (showMissedTrainContainer) {
                if (position == 0) {
                    4
                } else if (position == 1 && journeys.isEmpty()) {
                    3
                } else if (position <= journeys.size) {
                    1
                } else {
                    2
                }
            } else {
                // Same mapping as the branch above, with the earlier-journeys button as the
                // header.
                if (position == 0) {
                    0
                } else if (position == 1 && journeys.isEmpty()) {
                    3
                } else if (position <= journeys.size) {
                    1
                } else {
                    2
                }
            }
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): JourneyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Each view type maps to one holder subclass, and onBindViewHolder dispatches on that
        // subclass rather than on the view type, so this pairing decides how a row is bound.
        // Inflating with attachToRoot false leaves the attaching to the RecyclerView.
        val viewHolder =
            when (viewType) {
                0 -> {
                    val view =
                        inflater.inflate(
                            R.layout.item_show_earlier_journeys_button,
                            parent,
                            false,
                        )
                    JourneyViewHolder.EmptyJourneyViewHolder(parent.context, view)
                }

                5 -> {
                    val view =
                        inflater.inflate(
                            R.layout.journey_search_find_more_trains_button,
                            parent,
                            false,
                        )
                    JourneyViewHolder.LoadingJourneyViewHolder(parent.context, view)
                }

                4 -> {
                    val view =
                        inflater.inflate(
                            R.layout.journey_search_missed_train_container,
                            parent,
                            false,
                        )
                    JourneyViewHolder.SpacerJourneyViewHolder(parent.context, view)
                }

                3 -> {
                    val view =
                        inflater.inflate(
                            R.layout.item_no_journeys_found,
                            parent,
                            false,
                        )
                    JourneyViewHolder.ErrorJourneyViewHolder(parent.context, view)
                }

                1 -> {
                    val view =
                        inflater.inflate(
                            R.layout.item_journey_option,
                            parent,
                            false,
                        )
                    JourneyViewHolder.JourneyOptionTableViewHolder(parent.context, view)
                }

                else -> {
                    // Type 2 and any unknown type fall through to the later-journeys button.
                    val view =
                        inflater.inflate(
                            R.layout.item_show_later_journeys_button,
                            parent,
                            false,
                        )
                    JourneyViewHolder.ShowLaterJourneysViewHolder(parent.context, view)
                }
            }
        return viewHolder
    }

    override fun onBindViewHolder(
        holder: JourneyViewHolder,
        position: Int,
    ) {
        when (holder) {
            is JourneyViewHolder.JourneyOptionTableViewHolder -> {
                // Cards are shifted by one whenever position 0 holds a header (the earlier button
                // or the missed-train container). For example, position 3 with a header shows
                // journeys[2].
                val headerOffset = if (hideEarlierJourneysButton) 0 else 1
                val journey = journeys[position - headerOffset]
                val displayTocLogo = showOperatorLogo
                holder.journey = journey

                // Estimated times are only considered for DELAYED journeys. Even then, each side
                // shows its delayed block only if the real time differs from the scheduled one:
                // departure 10:00 vs 10:05 shows the estimate with 10:00 struck through, while
                // arrival 10:30 vs 10:30 keeps the plain time.
                val isRealtimeService = journey.status == JourneyStatus.DELAYED
                var isDeparted = isRealtimeService && (journey.departureTime != journey.departureRealTime)
                var isArrived = isRealtimeService && (journey.arrivalTime != journey.arrivalRealTime)

                // Each plain and delayed pair is toggled in opposite directions, so exactly one of
                // the two is visible, and a recycled holder is reset as well.
                holder.itemView.findViewById<TextView>(R.id.journeyDepartureTime).visibility =
                    if (isDeparted) View.GONE else View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.journeyDelayedDepartureTimes).visibility =
                    if (isDeparted) View.VISIBLE else View.GONE
                holder.itemView.findViewById<TextView>(R.id.journeyArrivalTime).visibility =
                    if (isArrived) View.GONE else View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.journeyDelayedArrivalTimes).visibility =
                    if (isArrived) View.VISIBLE else View.GONE

                holder.itemView.findViewById<TextView>(R.id.journeyDepartureTime).text = journey.departureTime
                holder.itemView
                    .findViewById<TextView>(
                        R.id.journeyDepartureTime,
                    ).contentDescription =
                    holder.context.getString(
                        R.string.journey_option_departure_time_content_description,
                        journey.departureTime,
                    )

                holder.itemView
                    .findViewById<TextView>(
                        R.id.journeyEstimatedDepartureTime,
                    ).text = journey.departureRealTime
                holder.itemView
                    .findViewById<TextView>(
                        R.id.journeyEstimatedDepartureTime,
                    ).contentDescription =
                    holder.context.getString(
                        R.string.journey_option_departure_time_content_description,
                        journey.departureRealTime,
                    )
                // The strike-through flag is OR-ed in so the paint's other flags stay as they are;
                // this view only shows inside the delayed block.
                holder.itemView
                    .findViewById<TextView>(
                        R.id.journeyOriginalDepartureTime,
                    ).apply {
                        text = journey.departureTime
                        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        contentDescription =
                            this.context.getString(
                                R.string.journey_option_original_time_content_description,
                                journey.departureTime,
                            )
                    }

                holder.itemView.findViewById<TextView>(R.id.journeyArrivalTime).text = journey.arrivalTime
                holder.itemView
                    .findViewById<TextView>(
                        R.id.journeyArrivalTime,
                    ).contentDescription =
                    holder.context.getString(
                        R.string.journey_option_arrival_time_content_description,
                        journey.arrivalTime,
                    )
                holder.itemView
                    .findViewById<TextView>(
                        R.id.journeyEstimatedArrivalTime,
                    ).text = journey.arrivalRealTime
                holder.itemView
                    .findViewById<TextView>(
                        R.id.journeyEstimatedArrivalTime,
                    ).contentDescription =
                    holder.context.getString(
                        R.string.journey_option_arrival_time_content_description,
                        journey.arrivalRealTime,
                    )
                holder.itemView
                    .findViewById<TextView>(
                        R.id.journeyOriginalArrivalTime,
                    ).apply {
                        text = journey.arrivalTime
                        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        contentDescription =
                            this.context.getString(
                                R.string.journey_option_original_time_content_description,
                                journey.arrivalTime,
                            )
                    }
                holder.itemView.findViewById<TextView>(R.id.journeyDepartureStation).text =
                    journey.originStation
                holder.itemView.findViewById<TextView>(R.id.journeyArrivalStation).text =
                    journey.destinationStation
                // setCompactLines receives the journey's own truncate flag for each station name.
                holder.itemView.findViewById<TextView>(R.id.journeyDepartureStation).setCompactLines(
                    journey.shouldTruncateOriginStation,
                )
                holder.itemView.findViewById<TextView>(R.id.journeyArrivalStation).setCompactLines(
                    journey.shouldTruncateDestinationStation,
                )

                val cancelled = journey.status == JourneyStatus.CANCELLED
                val fullyReserved = journey.status == JourneyStatus.FULLY_RESERVED
                val isYourCurrentJourneyOnly = journey.isCojOriginalTrain
                // availableLabel marks the original train of a change of journey. That card gets
                // the bordered background, the current-train label, no tag row and an invisible
                // price block.
                val availableLabel = journey.isChangeOfJourney && isYourCurrentJourneyOnly

                // A different train in a change of journey that the flexi ticket already covers
                // shows the included-in-flexi label in place of the passenger info and the
                // price-from label.
                val availableIncludedInOrSwitch =
                    journey.isChangeOfJourney && !isYourCurrentJourneyOnly && journey.isTrainIncludedInFlexiTicket

                val cardBackground =
                    if (availableLabel) {
                        R.drawable.journey_option_card_current_train_rounded_border
                    } else {
                        R.drawable.journey_card_background
                    }
                holder.itemView
                    .findViewById<LinearLayout>(R.id.yourJourneysCard)
                    .setBackgroundResource(cardBackground)
                holder.itemView
                    .findViewById<LinearLayout>(R.id.yourCurrentTrain)
                    .setVisibility(if (availableLabel) View.VISIBLE else View.GONE)
                holder.itemView
                    .findViewById<ConstraintLayout>(R.id.includedInFlexiLabel)
                    .setVisibility(if (availableIncludedInOrSwitch) View.VISIBLE else View.GONE)
                holder.itemView
                    .findViewById<LinearLayout>(R.id.passengerInfo)
                    .setVisibility(if (availableIncludedInOrSwitch) View.GONE else View.VISIBLE)
                holder.itemView
                    .findViewById<TextView>(R.id.priceFromLabel)
                    .setVisibility(if (availableIncludedInOrSwitch) View.GONE else View.VISIBLE)

                val canMakeDepartureTime = journey.canMakeDepartureTime
                // Despite its name, this flag marks a bookable card: not cancelled, not fully
                // reserved and reachable in time. It drives the greyed-out styling, the tag row,
                // the price block and the status text below.
                val firstClassInfoVisible = !(cancelled || fullyReserved) && canMakeDepartureTime

                // The talteNex bar stays for a journey the user cannot make in time and is removed
                // only for cancelled or fully reserved ones.
                val talteNexVisible = !(cancelled || fullyReserved)

                val topMargin = dpToPx(16, holder.context)
                val smallMargin = dpToPx(4, holder.context)
                val mediumMargin = dpToPx(8, holder.context)
                val noMargin = dpToPx(0, holder.context)

                (holder.itemView.findViewById<LinearLayout>(R.id.journeyTimingsAndPriceContainer).layoutParams as LinearLayout.LayoutParams).apply {
                    // The unqualified topMargin on the right is the local 16dp value, because
                    // locals take priority over members of the apply receiver. Bookable cards get
                    // 8dp above and others 16dp, and cards without the talteNex bar get 4dp below.
                    this.topMargin = if (firstClassInfoVisible) mediumMargin else topMargin
                    this.bottomMargin = if (talteNexVisible) noMargin else smallMargin
                }

                // bookable journeys are shown in full colour, the others greyed out
                val alpha =
                    if (firstClassInfoVisible) {
                        1.0f
                    } else {
                        0.6f
                    }
                holder.itemView.findViewById<TextView>(R.id.journeyDepartureStation).alpha = alpha
                holder.itemView.findViewById<TextView>(R.id.journeyArrivalStation).alpha = alpha
                holder.itemView.findViewById<TextView>(R.id.journeyDepartureTime).alpha = alpha
                holder.itemView.findViewById<TextView>(R.id.journeyArrivalTime).alpha = alpha
                holder.itemView.findViewById<LinearLayout>(R.id.journeyTimeArrow).alpha = alpha

                holder.itemView
                    .findViewById<LinearLayout>(R.id.labelContainer)
                    .visibility = if (firstClassInfoVisible && !availableLabel) View.VISIBLE else View.GONE
                // This shows the overtaken label for every bookable card; the bookable branch
                // further down then narrows it to journeys with shouldShowOvertakenLabel.
                holder.itemView.findViewById<TextView>(R.id.overtakenServiceLabelVariantA).visibility =
                    if (firstClassInfoVisible) View.VISIBLE else View.GONE
                // INVISIBLE for the current train keeps the price block's space so the card layout
                // does not shift, while non-bookable cards drop the block with GONE.
                holder.itemView.findViewById<LinearLayout>(R.id.priceContainer).visibility =
                    if (firstClassInfoVisible) {
                        if (availableLabel) View.INVISIBLE else View.VISIBLE
                    } else {
                        View.GONE
                    }
                if (!talteNexVisible) {
                    holder.itemView.findViewById<LinearLayout>(R.id.talteNexBar).visibility = View.GONE
                    holder.itemView.findViewById<EvreFenLabel>(R.id.evreFenLabel).visibility =
                        View.GONE
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.talteNexBar).visibility = View.VISIBLE
                }
                holder.itemView.findViewById<TextView>(R.id.journeyStatus).visibility =
                    if (firstClassInfoVisible) View.GONE else View.VISIBLE

                // The checks run in priority order, so a cancelled journey reads as cancelled even
                // if it is also unreachable. Bookable cards get an empty string, and their status
                // view is hidden anyway.
                val status =
                    if (cancelled) {
                        holder.itemView.resources.getString(R.string.journey_option_cancelled)
                    } else if (fullyReserved) {
                        holder.itemView.resources.getString(R.string.journey_option_not_available)
                    } else if (!canMakeDepartureTime) {
                        holder.itemView.resources.getString(R.string.journey_option_unable_to_make_departure)
                    } else {
                        ""
                    }
                holder.itemView.findViewById<TextView>(R.id.journeyStatus).text = status

                // Only bookable cards keep the top cell enabled. Cards that cannot be reached in
                // time still get bindJourney, but cancelled and fully reserved ones skip it, along
                // with the tags, the passenger count and the prices.
                if (cancelled || fullyReserved) {
                    holder.itemView.findViewById<LinearLayout>(R.id.topCell).isEnabled = false
                } else {
                    if (!canMakeDepartureTime) {
                        holder.itemView.findViewById<LinearLayout>(R.id.topCell).isEnabled = false
                        holder.bindJourney(journey, displayTocLogo)
                    } else {
                        holder.itemView.findViewById<LinearLayout>(R.id.topCell).isEnabled = true

                        holder.itemView.findViewById<TextView>(R.id.cheapestLabel)
                            .visibility = if (journey.isCheapest) View.VISIBLE else View.GONE
                        holder.itemView.findViewById<TextView>(R.id.fastestLabel)
                            .visibility = if (journey.isFastest) View.VISIBLE else View.GONE

                        holder.itemView.findViewById<TextView>(R.id.overtakenServiceLabelVariantA)
                            .visibility = if (journey.shouldShowOvertakenLabel) View.VISIBLE else View.GONE

                        val numberOfPassengers: Int = journey.numberOfPassengers
                        holder.itemView.findViewById<TextView>(R.id.numberOfPassengers).text =
                            numberOfPassengers.toString()
                        // The plural form is chosen from the passenger count, and the same count
                        // is passed as the format argument.
                        holder.itemView
                            .findViewById<TextView>(
                                R.id.numberOfPassengers,
                            ).contentDescription =
                            holder.context.resources.getQuantityString(
                                R.plurals.journey_option_number_of_passengers_accessibility_label,
                                numberOfPassengers,
                                numberOfPassengers.toString(),
                            )

                        holder.itemView.findViewById<TextView>(R.id.priceFromLabel)
                            .text =
                            holder.priceFromLabel(
                                journey.priceFromOption,
                                journey.isChangeOfJourney,
                                journey.ticketPriceIncludesReturn,
                            )

                        val isIncludedInFlexiTicket = journey.isTrainIncludedInFlexiTicket

                        // When both prices exist, the card shows the standard price plus a
                        // first-class column. When only one exists, it goes through updatePrices
                        // alone, with isFirstClass marking a first-class-only fare; when neither
                        // exists, the price block is hidden but keeps its space. For example,
                        // standard 2500 with first class null takes the standard-only branch.
                        val bothPricesExist =
                            journey.cheapestStandardTicketInPennies != null && journey.cheapestFirstClassTicketInPennies != null

                        if (bothPricesExist) {
                            // has both standard class and first class prices
                            holder.updatePrices(
                                journey.cheapestStandardTicketInPennies!!,
                                journey.ticketPriceIncludesReturn,
                                isChangeOfJourney = journey.isChangeOfJourney,
                                isIncludedInFlexiTicket = isIncludedInFlexiTicket,
                                priceFromOption = journey.priceFromOption,
                            )

                            holder.itemView
                                .findViewById<LinearLayout>(R.id.firstClassPriceContainer)
                                .visibility = View.VISIBLE

                            // A first-class price of 0 pennies shows the free-ticket label instead
                            // of a formatted amount.
                            holder.itemView.findViewById<TextView>(R.id.cheapestFirstClassPrice)
                                .text =
                                if (journey.cheapestFirstClassTicketInPennies == 0) {
                                    holder.context.getString(R.string.free_ticket_label)
                                } else {
                                    JourneyViewHolder.JourneyOptionTableViewHolder.formatPriceLabel(
                                        journey.cheapestFirstClassTicketInPennies!!,
                                        journey.isChangeOfJourney,
                                    )
                                }
                        } else if (journey.cheapestStandardTicketInPennies != null) {
                            // has only standard class prices
                            holder.updatePrices(
                                journey.cheapestStandardTicketInPennies!!,
                                journey.ticketPriceIncludesReturn,
                                isChangeOfJourney = journey.isChangeOfJourney,
                                isIncludedInFlexiTicket = isIncludedInFlexiTicket,
                                priceFromOption = journey.priceFromOption,
                            )

                            holder.hideFirstClassPrice()
                        } else if (journey.cheapestFirstClassTicketInPennies != null) {
                            // has only first class prices
                            holder.updatePrices(
                                journey.cheapestFirstClassTicketInPennies!!,
                                journey.ticketPriceIncludesReturn,
                                isFirstClass = true,
                                journey.isChangeOfJourney,
                                isIncludedInFlexiTicket,
                                journey.priceFromOption,
                            )

                            holder.hideFirstClassPrice()
                        } else {
                            // has no standard class or first class prices
                            holder.itemView
                                .findViewById<LinearLayout>(R.id.priceContainer)
                                .visibility = View.INVISIBLE

                            holder.hideFirstClassPrice()
                        }

                        holder.bindJourney(journey, displayTocLogo)

                        holder.itemView
                            .findViewById<EvreFenLabel>(R.id.evreFenLabel)
                            .bindOption(
                                journey.evreFenOption,
                                journey.evreFenOptionDetails.name,
                            )
                    }
                }

                // The logo is preloaded only when logos are switched on or the journey is flagged
                // isLnerJourney, and only when the URL is non-null. preload() fetches without a
                // target view, so any result reaches the row only through TocLogoLoadListener,
                // which gets the holder, the URL and the operator name (empty if null).
                if (displayTocLogo || journey.isLnerJourney) {
                    val tocImageUrl = journey.tocImageUrl
                    if (tocImageUrl != null) {
                        val atocCode = journey.trainOperator.code
                        val atocName = journey.trainOperator.name

                        val logoRequest = Glide.with(holder.itemView.context).load(tocImageUrl)
                        logoRequest.listener(TocLogoLoadListener(holder, tocImageUrl, atocName.orEmpty()))
                        logoRequest.preload()
                    }
                }

                holder.itemView.findViewById<LinearLayout>(
                    R.id.talteNexButton,
                ).setAccessibilityRoleWithHint(3, "")
                // Callbacks are copied into locals here, so a row keeps the lambdas present at
                // bind time. The listeners are attached in a posted runnable and read
                // holder.journey when tapped, so a recycled holder reports the journey it
                // currently shows.
                val onSelected = onJourneySelected
                val onInformationClicked = onTalteNexClicked
                holder.itemView.post {
                    holder.itemView.findViewById<LinearLayout>(R.id.topCell).run {
                        setOnClickListener {
                            onSelected(holder.journey.id)
                        }
                    }
                    holder.itemView.findViewById<LinearLayout>(R.id.talteNexButton).run {
                        setOnClickListener {
                            onInformationClicked(holder.journey.id)
                        }
                    }
                }
                holder.itemView.setAccessibilityRoleWithHint(1, "")

                // Missed-train mode overrides parts of the layout set above. The price, the
                // price-from label and the passenger count are hidden in favour of the
                // missed-train block, with its own price line and buttons.
                if (showMissedTrainMessage) {
                    val onEditSearch = editSearchClicked
                    val onReserveSeats = reserveSeatsButtonTapped

                    holder.itemView.findViewById<LinearLayout>(R.id.priceContainer).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.priceFromLabel).visibility = View.GONE

                    holder.itemView.findViewById<ImageView>(R.id.passengerIcon).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.numberOfPassengers).visibility = View.GONE
                    holder.itemView.findViewById<LinearLayout>(R.id.missedTrainContainer).visibility = View.VISIBLE

                    // Zero width with weight 2 lets the departure station column take its width
                    // from the weight, filling the space the hidden price block leaves.
                    val fullWidthLayoutParams =
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f)
                    holder.itemView.findViewById<LinearLayout>(R.id.departureStationContainer).layoutParams =
                        fullWidthLayoutParams

                    // The tag row is kept only if the journey carries a cheapest or fastest tag.
                    if (!holder.journey.isCheapest && !holder.journey.isFastest) {
                        holder.itemView.findViewById<LinearLayout>(R.id.labelContainer).visibility = View.GONE
                    }

                    // The format receives the passenger count, then the pounds part and the pence
                    // part of the cheapest standard fare, each formatted separately.
                    holder.itemView
                        .findViewById<TextView>(
                            R.id.missedTrainPriceLabel,
                        ).text =
                        holder.itemView.context.getString(
                            R.string.journey_option_missed_train_single_price_from_label_format,
                            holder.journey.numberOfPassengers.toString(),
                            holder.journey.cheapestStandardTicketInPennies?.run { formatPoundsPart(this) },
                            holder.journey.cheapestStandardTicketInPennies?.run { formatPencePart(this) },
                        )

                    holder.itemView.post {
                        // Add click handlers for the buttons below the table cell
                        holder.itemView
                            .findViewById<LinearLayout>(R.id.reserveSeatsButton)
                            .run {
                                setOnClickListener {
                                    onReserveSeats(holder.journey)
                                }
                            }
                        holder.itemView
                            .findViewById<LinearLayout>(R.id.missedTrainEditSearchButton)
                            .run {
                                setOnClickListener {
                                    onEditSearch()
                                }
                            }
                    }
                }

                // This runs after bindOption, so when the feature is unavailable the label is
                // hidden whatever option was bound.
                if (!evreFenAvailable) {
                    holder.itemView
                        .findViewById<EvreFenLabel>(R.id.evreFenLabel)
                        .visibility = View.GONE
                }
            }

            is JourneyViewHolder.SpacerJourneyViewHolder -> {
                // The MissedTrainView gets the restrictions callback after a post, while its
                // journey info is set straight away from missedTrainJourneyInfo.
                val restrictionsTapped = torneNoTapped
                holder.itemView.post {
                    holder.itemView.findViewById<MissedTrainView>(R.id.missedTrainView).run {
                        torneNoCallback = restrictionsTapped
                    }
                }
                holder.itemView
                    .findViewById<MissedTrainView>(
                        R.id.missedTrainView,
                    ).setJourneyInfo(missedTrainJourneyInfo)
            }

            is JourneyViewHolder.EmptyJourneyViewHolder -> {
                // The earlier button gets its click listener through a post, and its state comes
                // from earlierJourneysState on each bind.
                val earlierClicked = showEarlierJourneysClicked
                holder.itemView.post {
                    holder.itemView
                        .findViewById<ShowMoreJourneysButton>(
                            R.id.showEarlierJourneysButton,
                        ).run { setOnClickListener { earlierClicked() } }
                }
                holder.itemView
                    .findViewById<ShowMoreJourneysButton>(
                        R.id.showEarlierJourneysButton,
                    ).setState(earlierJourneysState)
            }

            is JourneyViewHolder.ShowLaterJourneysViewHolder -> {
                // A rebind triggered by the laterJourneysState setter lands here and pushes the
                // new state to the button.
                val laterClicked = showLaterJourneysClicked
                holder.itemView.post {
                    holder.itemView
                        .findViewById<ShowMoreJourneysButton>(
                            R.id.showLaterJourneysButton,
                        ).run { setOnClickListener { laterClicked() } }
                }
                holder.itemView
                    .findViewById<ShowMoreJourneysButton>(
                        R.id.showLaterJourneysButton,
                    ).setState(laterJourneysState)
            }

            is JourneyViewHolder.LoadingJourneyViewHolder -> {
                // The whole find-more-trains row is the tap target.
                val findMoreClicked = findMoreTrainsClicked
                holder.itemView.post {
                    holder.itemView.setOnClickListener { findMoreClicked() }
                }
            }

            is JourneyViewHolder.ErrorJourneyViewHolder -> {
                val editClicked = editSearchClicked
                val displayMetrics = holder.context.resources.displayMetrics

                // Stretches the no-journeys row to the screen height minus 134dp. For example,
                // heightPixels 2400 with dpToPx returning 402 gives a minimum height of 1998 px.
                holder.itemView.minimumHeight =
                    displayMetrics.heightPixels - dpToPx(134, holder.context)
                // Tapping anywhere on the row calls the edit-search callback.
                holder.itemView.post {
                    holder.itemView.setOnClickListener { editClicked() }
                }
                holder.itemView
                    .findViewById<TextView>(R.id.noJourneysFoundError)
                    .text = noJourneysErrorText
            }
        }
    }

    /**
     * Changes the item count and every view type without notifying the list, so the owner has to
     * refresh it for the new layout to apply.
     */
    fun setHideEarlierJourneysButton(hideEarlierJourneysButton: Boolean) {
        this.hideEarlierJourneysButton = hideEarlierJourneysButton
    }

    /**
     * Only changes the header row type, and only while the earlier button is not hidden; like the
     * other setter, it notifies nothing.
     */
    fun setShowMissedTrainContainer(showMissedTrainContainer: Boolean) {
        this.showMissedTrainContainer = showMissedTrainContainer
    }
}
