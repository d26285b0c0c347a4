/*
 * Builds one journey card on screen. bindJourneyCard takes a Journey2 plus display flags and walks
 * the inflated layout from top to bottom, filling in the station names, times, ticket fulfilment
 * row, spotlight footer, reservation prompt, Horizon banner, live progress details and a
 * horizontal list of action cards. Most tap listeners are wrapped by the ClickDebouncer passed
 * into that call and forward to the JourneyCardListener stored by setOnJourneyCardTappedListener.
 * Some state lasts across binds: the debouncer, the action card adapter (created once and then fed
 * new cards) and the current scroll listener. The public helpers are also called from inside the
 * bind, so their order there decides which visibility wins.
 */
package app.journey2

import app.journey5.CardType as ActionCardType
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.uk.peldemex.screen.journeys.BannerActionHandler
import co.uk.peldemex.screen.journeys.HorizonNotificationBanner
import co.uk.peldemex.view.ClickableTextView
import co.uk.peldemex.view.CustomProgressView
import co.uk.peldemex.view.HtmlTextView
import androidx.core.content.ContextCompat as ResourceLoader
import core.model.HorizonJourneyChangeMessages
import core.model.JourneyTorneNo
import core.model.shared.Leg
import core.model.shared.LegTravelMode
import app.booking.DateTimeUtils
import ticket.ui.ActionCardDecoration
import extensions.boldWords
import extensions.dismissTopView
import app.util.dpToPx
import extensions.formatForAccessibility
import app.util.formatPrice
import extensions.setHtmlText
import app.util.setAccessibilityRoleWithHint as setUpAccessibility
import extensions.setUpDateAndJourneyInfoIfChanged
import extensions.setUpDisruptedBannerIfEnabled
import extensions.setupDepartAndArrivalTimeIfJourneyOngoing
import tasks.FontLoader
import journeydata.Fulfilment
import journey2.HorizonJourneyStatus
import journey2.Journey2
import journeydata.JourneyProgress
import app.journey2.DelayStatus as LiveDelayStatus
import journeys.JourneySection
import liveupdates.LiveUpdatesLauncher
import app.booking.ui.ReservationKind
import app.accessibility.StyledTypefaceSpan
import core.screen.home.SpotlightParams
import core.screen.home.SpotlightType
import time.DayTimeSpan
import timeformat.TimeFormat
import webview.ClickDebouncer
import journeydata.journeyProgress
import uk.co.icectoc.customer.R
import kotlin.math.max

/**
 * A LinearLayout that inflates item_journey_card into itself when it is constructed. All later
 * lookups use findViewById on that inflated tree. Before a card can react to taps, the caller must
 * call bindJourneyCard and also setOnJourneyCardTappedListener, because journeyCardClickHandler is
 * lateinit. The tap lambdas read that field only when a tap happens, so the listener may be set
 * before or after binding. A tap that arrives before it is set throws
 * UninitializedPropertyAccessException.
 */
@SuppressLint("ViewConstructor") class JourneyCardView(
    context: Context,
) : LinearLayout(context) {

    // region construct
    val inflatedView: View = LayoutInflater.from(context).inflate(R.layout.item_journey_card, this, true)
    /**
     * Holds a default debouncer until bindJourneyCard replaces it with the caller's one. The
     * private helpers such as setSpotlightButtonListener and setUpTopViewRestrictionsButton read
     * this field rather than the bind parameter, so they wrap their listeners with whichever
     * debouncer was stored last.
     */
    var singleClickFactory = ClickDebouncer()
    /**
     * Date and time helpers for the card.
     */
    val formatter = DateTimeUtils()

    // endregion

    lateinit var journeyCardClickHandler: JourneyCardListener

    // region adapter
    lateinit var adapter: ActionCardAdapter
    /**
     * Remembers the scroll listener added during the last bind. The next bind can then remove it
     * before it adds a new one, so a card that is bound many times never holds more than one such
     * listener on the action card list.
     */
    private var actionCardScrollListener: RecyclerView.OnScrollListener? = null
    // endregion

    /**
     * Class used to handle the taps on the journey card.
     */
    interface JourneyCardListener {
        /**
         * Called from the seat map button inside the checked-in confirmation that
         * setUpCheckedInState wires up.
         */
        fun onShowSeatMapTapped(journey: Journey2)
        /**
         * Fired by the itinerary button only for open return journeys; other journeys route that
         * button to onViewBookingTapped.
         */
        fun onViewJourneyTapped(journey: Journey2)
        /**
         * Fired when the ticket row is tapped, for delivered e-tickets, for e-reservations with a
         * type and an e-ticket, and for any fulfilled journey that has an e-ticket.
         */
        fun onSytaNoTapped(journey: Journey2)
        /**
         * Fired by the itinerary button for journeys that are not open returns.
         */
        fun onViewBookingTapped(journey: Journey2)
        /**
         * Reachable only when the hide button is shown, which needs canHideJourney, an open return
         * and the UPCOMING section.
         */
        fun onHideJourneyTapped(journey: Journey2)
        /**
         * Fired by the spotlight button for GENERIC_FLEXING footers, even when the flex window
         * times were missing and no footer text was built.
         */
        fun onFlexiTapped(journey: Journey2)
        /**
         * Fired by the check-in button. That button is visible only when both the journey flag and
         * the showCheckInButton argument are true.
         */
        fun onCheckInButtonTapped(journey: Journey2)
        /**
         * Receives the restrictions passed to bindJourneyCard rather than the journey. It is used
         * by both the reservation prompt button and the top view restrictions button, so the value
         * may be null.
         */
        fun onTorneNoTapped(restrictions: JourneyTorneNo?)
        /**
         * Fired by the reserve seats button in the reservation prompt, and by the adapter's
         * onReserveYourSeatsClicked with the journey that the adapter passes back.
         */
        fun onReserveSeatsTapped(journey: Journey2)
        /**
         * The Boolean is false for the EARLIER_TRAINS footer and true for EARLIER_FLEXI_TRAINS; no
         * other value is produced by this view.
         */
        fun onEarlierTrainTapped(journey: Journey2, showDescription: Boolean)
        /**
         * Declared for reporting the action card list's scroll state. This view does not call it
         * directly; the scroll classes it builds receive this view.
         */
        fun onActionCardScroll(scrolledState: Parcelable)
        /**
         * Fired by the refresh text in the stale data header. That text is wired only when the
         * live data is at least ten minutes old.
         */
        fun onRefreshLiveDataTapped(journey: Journey2)
        // Horizon banner listener
        fun onHorizonDismissTapped(journey: Journey2)
        /**
         * The Boolean is false for the LATER_TRAINS footer and true for LATER_FLEXI_TRAINS.
         */
        fun onLaterTrainTapped(journey: Journey2, showDescription: Boolean)
        /**
         * Fired by the spotlight button when the footer type is MISSED_TRAIN.
         */
        fun onMissedTrainTapped(journey: Journey2)
        fun onLegTapped(journey: Journey2, leg: Leg)
        /**
         * Used as the primary Horizon action, both for a banner built from
         * horizonDisplayNotification and for the VIABLE status path.
         */
        fun onHorizonShowOptionsTapped(journey: Journey2)
        /**
         * Part of the callback set, but none of the bind paths in this view invokes it.
         */
        fun onHorizonCannotMakeJourneyTapped(journey: Journey2)
        /**
         * Receives the same SpotlightParams that built the footer, so the handler sees the offer
         * and perks figures behind the price the user saw.
         */
        fun onFirstClassUpgradeTapped(journey: Journey2, params: SpotlightParams)
        /**
         * Primary action of the NON_VIABLE Horizon banner; that banner's secondary action does
         * nothing.
         */
        fun onHorizonRenraTroTapped(journey: Journey2)
        /**
         * Fired with the disrupted leg id from the live information, only when that id is not
         * null.
         */
        fun onDelayedLegWarningTapped(journey: Journey2, legID: String)
        /**
         * Receives a LiveUpdatesLauncher built from this view's context at the moment of the tap.
         */
        fun onLiveUpdatesTapped(journey: Journey2, launcher: LiveUpdatesLauncher)
        fun onViewDirectionsTapped(mode: LegTravelMode, originCode: String, destinationCode: String)
        /**
         * Fired by the footer link, which showSpotlightLink reveals for first class, earlier or
         * later train, and generic flexing footers.
         */
        fun onSpotlightLinkTapped(journey: Journey2, params: SpotlightParams)
        /**
         * Secondary action of a Horizon banner that is built from horizonDisplayNotification when
         * the banner is enabled.
         */
        fun onHorizonManageBookingTapped(journey: Journey2)
        fun onMultiLegActionCardTapped(journey: Journey2)
        fun onActionCardDismissed(journey: Journey2)

        /**
         * A named companion on the listener interface, so callers reach create through
         * JourneyCardListener. It builds a JourneyCardActions from plain function values instead
         * of an implementation of this interface.
         */
        companion object JourneyCardCallbacksFactory {
            /**
             * Builds a [JourneyCardActions] object from the given callbacks.
             */
            fun create(
                onReplanYourJourneyTappedCallBack: (Journey2) -> Unit,
                onFirstClassUpgradeTappedCallback: (Journey2, SpotlightParams) -> Unit,
                onEarlierTrainButtonTappedCallback: (Journey2, isOffered: Boolean) -> Unit,
                onLaterTrainButtonTappedCallback: (Journey2, isOffered: Boolean) -> Unit,
                onGenericFlexingTappedCallback: (Journey2) -> Unit,
                onOtherOptionsTappedCallback: (Journey2, SpotlightParams) -> Unit,
                onViewBookingTappedCallBack: (Journey2) -> Unit,
                onSytaNoTappedCallback: (Journey2) -> Unit,
                onHideJourneyTappedCallBack: (Journey2) -> Unit,
                onViewJourneyTappedCallback: (Journey2) -> Unit,
                onDelayedLegWarningTappedCallback: (Journey2, legID: String) -> Unit,
                onCheckInButtonTappedCallBack: (Journey2) -> Unit,
                onShowSeatmapTappedCallBack: (Journey2) -> Unit,
                onReserveSeatsTappedCallBack: (Journey2) -> Unit,
                onReservedSeatsButtonTappedCallBack: (Journey2, Leg) -> Unit,
                onSpotlightLinkTappedCallback: (JourneyTorneNo?) -> Unit,
                onRefreshLiveDataTappedCallBack: (Journey2) -> Unit,
                onViewDirectionsTappedCallback: (String?, String?, LegTravelMode?) -> Unit,
                onActionCardScrollCallback: (index: Parcelable?) -> Unit,
                onHorizonShowOptionsTappedCallback: (Journey2) -> Unit,
                onHorizonCannotMakeJourneyTappedCallback: (Journey2) -> Unit,
                onHorizonDismissTappedCallback: (Journey2) -> Unit,
                onHorizonRenraTroTappedCallBack: (Journey2) -> Unit,
                onHorizonManageBookingTappedCallBack: (Journey2) -> Unit,
                onDismissMissedTrainActionCardTappedCallback: (Journey2) -> Unit,
                onObviVioUpdatesTappedCallBack: (Journey2, scrollToImportantNotice: Boolean) -> Unit,
            ): JourneyCardActions {
                // Passes the callbacks by position. Their order here must match the
                // JourneyCardActions constructor, because several of them share the same function
                // type and a swap would not be caught by the compiler.
                return JourneyCardActions(
                    onReplanYourJourneyTappedCallBack,
                    onFirstClassUpgradeTappedCallback,
                    onEarlierTrainButtonTappedCallback,
                    onLaterTrainButtonTappedCallback,
                    onGenericFlexingTappedCallback,
                    onOtherOptionsTappedCallback,
                    onViewBookingTappedCallBack,
                    onSytaNoTappedCallback,
                    onHideJourneyTappedCallBack,
                    onViewJourneyTappedCallback,
                    onDelayedLegWarningTappedCallback,
                    onCheckInButtonTappedCallBack,
                    onShowSeatmapTappedCallBack,
                    onReserveSeatsTappedCallBack,
                    onReservedSeatsButtonTappedCallBack,
                    onSpotlightLinkTappedCallback,
                    onRefreshLiveDataTappedCallBack,
                    onViewDirectionsTappedCallback,
                    onActionCardScrollCallback,
                    onHorizonShowOptionsTappedCallback,
                    onHorizonCannotMakeJourneyTappedCallback,
                    onHorizonDismissTappedCallback,
                    onHorizonRenraTroTappedCallBack,
                    onHorizonManageBookingTappedCallBack,
                    onDismissMissedTrainActionCardTappedCallback,
                    onObviVioUpdatesTappedCallBack,
                )
            }
        }
    }

    companion object {
        /**
         * Used both as the start index of the regular-weight span on the collect label and as the
         * bottom padding of the ticket information layout.
         */
        const val DEFAULT_ZERO = 0
    }

    // region bind
    @SuppressLint("ClickableViewAccessibility")
    fun bindJourneyCard(
        singleClickFactory: ClickDebouncer,
        journey: Journey2,
        section: JourneySection?,
        mandatoryReservationMessage: String,
        horizonJourneyChangeMessages: HorizonJourneyChangeMessages?,
        isObviVioUIOn: Boolean = false,
        showActionCards: Boolean = false,
        showCheckInButton: Boolean = true,
        savePosition: Boolean = false,
        actionCardScrollState: Parcelable? = null,
        isTopMarginNeeded: Boolean = false,
        addPadding: Boolean = false,
        restrictions: JourneyTorneNo?,
        isMultiLegJourney: Boolean = false,
        isMultiLegJourneyEnabled: Boolean = false,
        yourSelectedJourney: Boolean = false,
        spotlightParams: SpotlightParams = SpotlightParams(),
        isHorizonBannerEnabled: Boolean,
        ticketFlowIntegrated: Boolean = false,
        showHorizonBubble: Boolean = false,
        hasEticket: Boolean,
        reservationLabel: String? = null,
        showTicketType: Boolean,
    ) {
        // Stores the caller's debouncer so that the private helpers called later in this bind, and
        // any later public helper calls, wrap their listeners with it.
        this.singleClickFactory = singleClickFactory

        // These three views are hidden first. Only the later branches that apply to this journey
        // make them visible again, so nothing shown for an earlier journey stays on screen.
        findViewById<RecyclerView>(R.id.actionCardRecyclerView).isVisible = false
        findViewById<TextView>(R.id.journeyTimeExpired).isVisible = false
        findViewById<TextView>(R.id.delaySeverityBubble).isVisible = false

        // Open returns keep whatever date text the card already had, and their itinerary button
        // gets the full details label. Dated journeys set the day as both the visible text and the
        // spoken description.
        if (journey.isOpenReturn) {
            findViewById<TextView>(R.id.itineraryButton).text = context.getString(R.string.full_details)
        } else {
            journey.day.let { day ->
                findViewById<TextView>(R.id.journeyCardDate).text = day
                findViewById<TextView>(R.id.journeyCardDate).contentDescription = day
            }

            findViewById<TextView>(R.id.itineraryButton).text = context.getString(R.string.itinerary_label)
        }

        // The order of these three calls matters. setUpDurationAndValidityInformation replaces the
        // summary text, and setUpJourneyTimes then appends the arrival description to it. In the
        // other order, the appended arrival text would be overwritten.
        setUpStationNames(journey)
        setUpDurationAndValidityInformation(journey)
        setUpJourneyTimes(journey)

        // All three conditions must hold. For example, a hideable open return in the PAST section
        // keeps the button hidden, and so does a hideable dated journey in UPCOMING.
        if (journey.canHideJourney && journey.isOpenReturn && section == JourneySection.UPCOMING) {
            findViewById<TextView>(R.id.hideJourneyButton).visibility = View.VISIBLE
            findViewById<TextView>(R.id.hideJourneyButton).setOnClickListener(
                singleClickFactory.create {
                    journeyCardClickHandler.onHideJourneyTapped(journey)
                }
            )
        } else {
            findViewById<TextView>(R.id.hideJourneyButton).visibility = View.GONE
        }

        // Ticket fulfilment
        val liveInfo = journey.obviVioInformation
        // Picks the ticket row content from the fulfilment kind. A third party import that is
        // DELIVERED hides the row and its label; other DELIVERED journeys get the e-ticket row.
        when (journey.fulfilment) {
            Fulfilment.DELIVERED -> {
                when {
                    journey.isThirdPartyImport -> {
                        findViewById<LinearLayout>(R.id.ticketLayout).isGone = true
                        findViewById<TextView>(R.id.ticketLabel).isGone = true
                    }
                    else -> setUpEticketFulfilment(journey)
                }
            }

            Fulfilment.COLLECT -> {
                // The collect row is hidden only when live info exists, the journey is not
                // cancelled, progress is not NOT_STARTED and the ticket flow is not integrated.
                // For example, a started journey with live data hides the row, while the same
                // journey with ticketFlowIntegrated true shows it again.
                if (liveInfo != null &&
                    liveInfo.obviVioDelayStatus != LiveDelayStatus.JOURNEY_CANCELLED &&
                    liveInfo.journeyProgress != JourneyProgress.NOT_STARTED &&
                    !ticketFlowIntegrated
                ) {
                    findViewById<LinearLayout>(R.id.ticketLayout).isGone = true
                } else {
                    findViewById<LinearLayout>(R.id.ticketLayout).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.icEticket)
                        .setImageDrawable(ResourceLoader.getDrawable(context, R.drawable.ic_tickets_gray))

                    // FontLoader may return null. Each span is then skipped, so a missing font
                    // leaves that part of the label in the TextView's default typeface.
                    val gothamBold: Typeface? = FontLoader.load(R.font.gotham_bold, context)
                    val gothamBook: Typeface? = FontLoader.load(R.font.gotham_book, context)

                    val collectionStation = journey.startStation
                    val formattedLabel = context.getString(R.string.journey_summary_collect_tickets_at_station_new_line, collectionStation)
                    // Regular weight covers characters 0 to 16 and bold covers 16 up to 16 plus
                    // the station name length. For a five-character station name, bold runs from
                    // 16 to 21; a null station name gives an empty bold range.
                    val styledTicketLabel = SpannableStringBuilder(formattedLabel).apply {
                        gothamBook?.let { StyledTypefaceSpan(it) }
                            ?.let { setSpan(it, DEFAULT_ZERO, 16, Spanned.SPAN_INCLUSIVE_INCLUSIVE) }
                        gothamBold?.let { StyledTypefaceSpan(it) }
                            ?.let { setSpan(it, 16, 16 + (collectionStation?.length ?: 0), Spanned.SPAN_INCLUSIVE_INCLUSIVE) }
                    }

                    findViewById<TextView>(R.id.ticketLabel).apply {
                        // Only the top padding changes; the left, right and bottom padding are
                        // read back from the view and kept.
                        setPadding(paddingLeft, 4, paddingRight, paddingBottom)
                    }
                    findViewById<TextView>(R.id.ticketLabel).text = styledTicketLabel
                    findViewById<TextView>(R.id.ticketLabel).setTextColor(ResourceLoader.getColor(context, R.color.doveGrey))
                    findViewById<TextView>(R.id.ticketLabel).visibility = View.VISIBLE
                }
            }

            Fulfilment.POST -> {
                // Uses the same hide rule as COLLECT, but the label is a plain string with no
                // spans and the dune text colour.
                if (liveInfo != null &&
                    liveInfo.obviVioDelayStatus != LiveDelayStatus.JOURNEY_CANCELLED &&
                    liveInfo.journeyProgress != JourneyProgress.NOT_STARTED &&
                    !ticketFlowIntegrated
                ) {
                    findViewById<LinearLayout>(R.id.ticketLayout).isGone = true
                } else {
                    findViewById<LinearLayout>(R.id.ticketLayout).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.icEticket)
                        .setImageDrawable(ResourceLoader.getDrawable(context, R.drawable.ic_tickets_gray))
                    findViewById<TextView>(R.id.ticketLabel).text = context.getString(R.string.journey_summary_collect_tickets_sent_by_post)
                    findViewById<TextView>(R.id.ticketLabel).setTextColor(ResourceLoader.getColor(context, R.color.dune))
                    findViewById<TextView>(R.id.ticketLabel).visibility = View.VISIBLE
                }
            }

            // The red e-ticket icon and a tappable row need both a reservation type and an
            // e-ticket. The custom reservationLabel replaces the default text when it is not null.
            Fulfilment.E_RESERVATION -> if ((journey.reservationType != null) && hasEticket) {
                findViewById<LinearLayout>(R.id.ticketLayout).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.icEticket)
                    .setImageDrawable(ResourceLoader.getDrawable(context, R.drawable.ic_eticket_red))
                findViewById<TextView>(R.id.ticketLabel).text =
                    reservationLabel ?: context.getString(R.string.journey_summary_reservation_only)
                findViewById<LinearLayout>(R.id.ticketLayout).setOnClickListener(
                    singleClickFactory.create { journeyCardClickHandler.onSytaNoTapped(journey) }
                )
                findViewById<TextView>(R.id.ticketLabel).visibility = View.VISIBLE
            } else {
                // The grey seat row clears its listener. The check after this when can still
                // attach the ticket listener again when the journey is fulfilled and has an
                // e-ticket.
                findViewById<LinearLayout>(R.id.ticketLayout).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.icEticket).setImageDrawable(ResourceLoader.getDrawable(context, R.drawable.ic_seat_gray))
                findViewById<TextView>(R.id.ticketLabel).text = context.getString(R.string.journey_summary_reservation_only)
                // no taps for seat reservation
                findViewById<LinearLayout>(R.id.ticketLayout).setOnClickListener(null)
                findViewById<TextView>(R.id.ticketLabel).setTextColor(ResourceLoader.getColor(context, R.color.dune))
                findViewById<TextView>(R.id.ticketLabel).visibility = View.VISIBLE
            }

            Fulfilment.UNKNOWN -> {
                findViewById<LinearLayout>(R.id.ticketLayout).isGone = true
                findViewById<TextView>(R.id.ticketLabel).isGone = true
            }
        }

        val validJourney = !journey.isOpenReturn

        // Any DELIVERED journey, or any fulfilled journey with an e-ticket, gets the ticket row
        // listener here whatever branch ran above. This includes a DELIVERED third party import
        // whose row is hidden.
        if ((journey.fulfilment == Fulfilment.DELIVERED) ||
            (journey.isTicketFulfilled && hasEticket)
        ) {
            findViewById<LinearLayout>(R.id.ticketLayout).setOnClickListener(
                singleClickFactory.create {
                    journeyCardClickHandler.onSytaNoTapped(journey)
                }
            )
        }

        // Non-open-return journeys open the booking, and open returns open the journey view. This
        // matches the label choice made at the top of the bind.
        if (validJourney) {
            findViewById<TextView>(R.id.itineraryButton).apply {
                setOnClickListener(singleClickFactory.create { journeyCardClickHandler.onViewBookingTapped(journey) })
            }
        } else {
            findViewById<TextView>(R.id.itineraryButton).setOnClickListener(singleClickFactory.create { journeyCardClickHandler.onViewJourneyTapped(journey) })
        }

        // 'Flexible ticket' bubble
        setUpFlexiBubble(journey.ticketTypeBubbleText)

        setUpTalkBackAccessibility(journey)

        // check-in button
        findViewById<LinearLayout>(R.id.checkInButton).isVisible = journey.showCheckInButton && showCheckInButton
        // Picks the plural form from the passenger count, for example the singular wording for one
        // passenger. The text is set even when the button itself stays hidden.
        findViewById<TextView>(R.id.checkInButtonLabel).text = resources.getQuantityString(R.plurals.journey_summary_check_in_to_your_seats, journey.numberOfPassengers)
        findViewById<LinearLayout>(R.id.checkInButton)
            .setOnClickListener(singleClickFactory.create { journeyCardClickHandler.onCheckInButtonTapped(journey) })

        // spotlight footers
        when (spotlightParams.footerType) {
            SpotlightType.MISSED_TRAIN -> setSpotlightFooterToMissedTrainAndSetButtonHandler(journey)
            // Nothing is drawn when the offer price is null. The footer's visibility is still
            // decided further down from footerType alone.
            SpotlightType.FIRST_CLASS_UPGRADE -> {
                val offer = spotlightParams.offerPriceInPennies
                if (offer != null) {
                    val perksBalancePence = spotlightParams.perksBalanceInPennies
                    var title = resources.getString(R.string.first_class_upgrade_footer_title)
                    val body = when {
                        // Perks credit applies only when there is a positive balance, the user is
                        // eligible and upgrades are set to use credit; otherwise the full offer is
                        // shown.
                        perksBalancePence != null && perksBalancePence > 0 && spotlightParams.isEligibleForUsingPerksCredit && spotlightParams.shouldUsePerksCreditForUpgrades -> {
                            val adminFee = spotlightParams.includedAdminFeeInPennies
                            // When an admin fee exists and credit may not cover it, credit is
                            // taken off only the upgrade part. For example, offer 5000, fee 500
                            // and balance 3000 give max(4500 − 3000, 0) + 500 = 2000. A balance of
                            // 6000 gives max(−1500, 0) + 500 = 500, so the fee is always charged.
                            if (adminFee > 0 && !spotlightParams.shouldUsePerksCreditForAdminFee) {
                                val offerWithoutAdminFee = offer - adminFee
                                val newOffer = (max(offerWithoutAdminFee - perksBalancePence, 0) + // perks credit takes off a portion of the upgrade
                                        adminFee) // admin fee should still be paid for
                                resources.getString(
                                    R.string.first_class_upgrade_footer_body_with_partial_perks_credit,
                                    formatPrice(newOffer, false)
                                )
                            } else {
                                when {
                                    // When credit also covers the fee or there is no fee, a
                                    // balance at least equal to the offer switches to the free
                                    // title and body. For example, offer 4000 and balance 4500
                                    // give a free upgrade, while balance 1500 shows 2500 still to
                                    // pay.
                                    perksBalancePence >= offer -> {
                                        title = resources.getString(R.string.free_first_class_upgrade_footer_title)
                                        resources.getString(R.string.first_class_upgrade_footer_body_with_all_perks_credit)
                                    }
                                    else -> {
                                        resources.getString(
                                            R.string.first_class_upgrade_footer_body_with_partial_perks_credit,
                                            formatPrice(offer - perksBalancePence, false)
                                        )
                                    }
                                }
                            }
                        }
                        else -> {
                            resources.getString(
                                R.string.first_class_upgrade_footer_body,
                                formatPrice(offer, false)
                            )
                        }
                    }
                    val button = resources.getString(R.string.first_class_upgrade_footer_button)

                    showSpotlightFooter(
                        iconRes = R.drawable.ic_first_class_upgrade,
                        title = title,
                        body = body,
                        button = button
                    )

                    // The link and the button get separate listeners. The link goes to
                    // onSpotlightLinkTapped and the button to onFirstClassUpgradeTapped, and both
                    // receive the same params.
                    showSpotlightLink(journey, spotlightParams)
                    setSpotlightButtonListener { journeyCardClickHandler.onFirstClassUpgradeTapped(journey, spotlightParams) }
                }
            }

            SpotlightType.LATER_TRAINS -> {
                // The four train variants share the footer text and differ only in direction and
                // in the flexi Boolean passed to the listener. The button listener is attached
                // even when setUpEarlierOrLaterTrainFooter returned early because there was no
                // price.
                setUpEarlierOrLaterTrainFooter(journey, spotlightParams, isEarlierTrain = false)
                setSpotlightButtonListener { journeyCardClickHandler.onLaterTrainTapped(journey, false) }
            }

            SpotlightType.LATER_FLEXI_TRAINS -> {
                setUpEarlierOrLaterTrainFooter(journey, spotlightParams, isEarlierTrain = false)
                setSpotlightButtonListener { journeyCardClickHandler.onLaterTrainTapped(journey, true) }
            }

            SpotlightType.EARLIER_TRAINS -> {
                setUpEarlierOrLaterTrainFooter(journey, spotlightParams, isEarlierTrain = true)
                setSpotlightButtonListener { journeyCardClickHandler.onEarlierTrainTapped(journey, false) }
            }

            SpotlightType.EARLIER_FLEXI_TRAINS -> {
                setUpEarlierOrLaterTrainFooter(journey, spotlightParams, isEarlierTrain = true)
                setSpotlightButtonListener { journeyCardClickHandler.onEarlierTrainTapped(journey, true) }
            }

            SpotlightType.GENERIC_FLEXING -> {
                // Both window ends are formatted as 24-hour hours and minutes. The footer is built
                // only when both are present, so a start time without an end shows no generic
                // flexing text.
                val windowStartTimeString = journey.flexWindowStart?.let { TimeFormat.ofPattern("HH:mm").format(it) }
                if (windowStartTimeString != null) {
                    val windowEndTimeString = journey.flexWindowEnd?.let { TimeFormat.ofPattern("HH:mm").format(it) }
                    if (windowEndTimeString != null) {
                        val title = resources.getString(R.string.generic_flexi_footer_title)
                        val body = resources.getString(R.string.generic_flexi_footer_body, windowStartTimeString, windowEndTimeString)
                        val button = "View"

                        showSpotlightFooter(
                            iconRes = R.drawable.ic_about_to_board,
                            title = title,
                            body = body,
                            button = button
                        )

                        showSpotlightLink(journey, spotlightParams)
                    }
                }

                // The listener is set even when the footer text couldn't be built.
                setSpotlightButtonListener { journeyCardClickHandler.onFlexiTapped(journey) }
            }
            else -> {
                // Spotlight type is None - intentionally, no-op.
            }
        }

        // Visibility is decided from footerType alone, not from whether a branch above actually
        // filled in the footer text.
        if (spotlightParams.footerType == SpotlightType.NONE) {
            // No spotlight footer needed.
            findViewById<LinearLayout>(R.id.journeyCardSpotlightFooter).visibility = View.GONE
        } else if (spotlightParams.shouldAnimateSpotlightEntrance) {
            // Measure the footer and move it up by its height before animating it in.
            findViewById<LinearLayout>(R.id.journeyCardSpotlightFooter).measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val footerHeight = findViewById<LinearLayout>(R.id.journeyCardSpotlightFooter).measuredHeight.toFloat()
            findViewById<LinearLayout>(R.id.journeyCardSpotlightFooter).animate()
                .translationYBy(-footerHeight)
                .setDuration(1)
                .withEndAction {
                    findViewById<LinearLayout>(R.id.journeyCardSpotlightFooter).apply {
                        alpha = 0f
                        visibility = View.VISIBLE
                        animate()
                            .translationYBy(footerHeight)
                            .alpha(1f)
                            .setDuration(500)
                    }
                }
        } else {
            // No entrance animation - just show the footer.
            findViewById<LinearLayout>(R.id.journeyCardSpotlightFooter).visibility = View.VISIBLE
        }

        // Cancelled journeys don't show the seat reservation prompt.
        val horizonNotification = journey.horizonDisplayNotification
        // Cancellation is read from horizonDisplayNotification whether or not the Horizon banner
        // is enabled. It also drives the strike-through, the reservation prompt and the action
        // cards below.
        val isCancelled = horizonNotification != null && horizonNotification.isJourneyCancelled

        if (isCancelled) {
            // Strike through the start time
            findViewById<TextView>(R.id.journeyTime).apply {
                // The flag is OR-ed in so that other paint flags on the time text are kept.
                this.paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }

            // Hide any banners that may be highlighted on cancelled journeys
            inflatedView.dismissTopView()
        }

        // Hide the reservation prompt if not applicable (e.g. for cancelled journeys, or when not LNER leg)
        if (isCancelled) {
            // The prompt is shown only for open returns that are not in PAST, not matched, not
            // cancelled and have legs where at least one leg's flag check in the any call passes.
            // A null legs list counts as no match, because any on null yields null, which is not
            // true.
            hideReserveSeats()
        } else if (!journey.isOpenReturn || section == JourneySection.PAST || journey.isMatched ||
            journey.legs?.any { it.leg.isLner } != true
        ) {
            hideReserveSeats()
            // A matched journey that is not an e-reservation swaps the itinerary layout for the
            // top view restrictions button.
            if (journey.isMatched && journey.fulfilment != Fulfilment.E_RESERVATION) {
                findViewById<LinearLayout>(R.id.itineraryLayout).isGone = true
                setUpTopViewRestrictionsButton(restrictions)
            }
        } else {
            findViewById<ConstraintLayout>(R.id.reserveSeats).visibility = View.VISIBLE
            findViewById<View>(R.id.reservationTextSeparator).visibility = View.VISIBLE
            findViewById<TextView>(R.id.reservationText).text = mandatoryReservationMessage

            findViewById<ClickableTextView>(R.id.reserveSeatsButton).setOnClickListener(singleClickFactory.create { journeyCardClickHandler.onReserveSeatsTapped(journey) })
            findViewById<ClickableTextView>(R.id.torneNoButton).setOnClickListener(singleClickFactory.create { journeyCardClickHandler.onTorneNoTapped(restrictions) })
        }

        // Selected journey preview: hide the ticket and itinerary sections
        if (yourSelectedJourney) {
            // The selected journey preview shows the ticket name when there is one and hides the
            // ticket row, itinerary, hide button, summary and delay bubble. Because this runs
            // after those were set up, it overrides them.
            findViewById<LinearLayout>(R.id.journeyCardYourSelectedJourney).visibility = View.VISIBLE
            journey.ticketName?.let { ticketName ->
                findViewById<TextView>(R.id.journeyCardTicketName).visibility = View.VISIBLE
                findViewById<TextView>(R.id.journeyCardTicketName).text = ticketName
            }
            findViewById<LinearLayout>(R.id.ticketLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.itineraryLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ticketInformationLayout).setPadding(0, 12, 0, DEFAULT_ZERO)
            findViewById<TextView>(R.id.hideJourneyButton).visibility = View.GONE
            findViewById<LinearLayout>(R.id.journeySummaryLayout).visibility = View.GONE

            // A cancelled preview does not show the restrictions button. When it is shown, the
            // button's text is aligned to the end.
            if (!isCancelled) {
                setUpTopViewRestrictionsButton(restrictions)
                findViewById<TextView>(R.id.topViewRestrictionsButton).gravity = Gravity.END
            }
            findViewById<TextView>(R.id.delaySeverityBubble).visibility = View.GONE
        }

        // Horizon UI
        if (isHorizonBannerEnabled) {
            // With the banner enabled, the banner is driven by horizonDisplayNotification. Its
            // dismiss action notifies the listener and also hides the banner locally, so the card
            // changes without waiting for a re-bind.
            if (horizonNotification != null) {
                findViewById<HorizonNotificationBanner>(R.id.horizonNotificationBanner).setOnHorizonBannerTappedListener(
                    BannerActionHandler(
                        { journeyCardClickHandler.onHorizonShowOptionsTapped(journey) },
                        { journeyCardClickHandler.onHorizonManageBookingTapped(journey) },
                        {
                            journeyCardClickHandler.onHorizonDismissTapped(journey)
                            hideHorizonBanner(journey, showHorizonBubble)
                        }
                    )
                )
                findViewById<HorizonNotificationBanner>(R.id.horizonNotificationBanner).bindNotification(journey, horizonNotification)
                findViewById<HorizonNotificationBanner>(R.id.horizonNotificationBanner).visibility = View.VISIBLE
                findViewById<View>(R.id.horizonLayoutSeparator).visibility = View.VISIBLE
                // The bubble type follows the notification: CANCELLED when the notification marks
                // the journey cancelled, otherwise UPDATED.
                setUpJourneyStatusBubble(
                    journey = journey,
                    journeyBubbleType = if (horizonNotification.isJourneyCancelled) JourneyBubble.CANCELLED else JourneyBubble.UPDATED,
                    showImportedCancelledBubbleIfEnabled = showHorizonBubble
                )
            } else {
                findViewById<HorizonNotificationBanner>(R.id.horizonNotificationBanner).visibility = View.GONE
                findViewById<View>(R.id.horizonLayoutSeparator).visibility = View.GONE
                setUpJourneyStatusBubble(journey, null, showHorizonBubble)
            }
        } else {
            // With the banner disabled, the banner comes from horizonJourneyStatus instead. It
            // needs the change messages as well; if either the status or the messages is null, the
            // banner is hidden and the status bubble is cleared.
            val horizonJourneyStatus = journey.horizonJourneyStatus
            if (horizonJourneyStatus != null && horizonJourneyChangeMessages != null) {
                // Switch based on type
                when (horizonJourneyStatus) {
                    HorizonJourneyStatus.VIABLE -> {
                        setUpJourneyStatusBubble(
                            journey = journey,
                            journeyBubbleType = JourneyBubble.UPDATED,
                            showImportedCancelledBubbleIfEnabled = showHorizonBubble
                        )
                        showHorizonBannerCore(
                            isJourneyCancelled = false,
                            messageRes = horizonJourneyChangeMessages.horizonViableMessage,
                            actionRes = horizonJourneyChangeMessages.horizonViableLinkText,
                            onPrimaryClick = { journeyCardClickHandler.onHorizonShowOptionsTapped(journey) },
                            onSecondaryClick = {
                                journeyCardClickHandler.onHorizonDismissTapped(journey)
                                hideHorizonBanner(journey, showHorizonBubble)
                            }
                        )
                    }

                    HorizonJourneyStatus.NON_VIABLE -> {
                        setUpJourneyStatusBubble(
                            journey = journey,
                            journeyBubbleType = JourneyBubble.CANCELLED,
                            showImportedCancelledBubbleIfEnabled = showHorizonBubble
                        )
                        showHorizonBannerCore(
                            isJourneyCancelled = true,
                            messageRes = horizonJourneyChangeMessages.horizonNonViableMessage,
                            actionRes = horizonJourneyChangeMessages.horizonNonViableLinkText,
                            onPrimaryClick = { journeyCardClickHandler.onHorizonRenraTroTapped(journey) },
                            onSecondaryClick = {}
                        )
                    }
                }
            } else {
                // No change - hide
                hideHorizonBanner(journey, showHorizonBubble)
            }
        }

        // Live Journey UI
        val actionCards = journey.actionCards
        // None of the live journey section runs when the ObviVio UI flag is off, so the delay
        // header, the live times and the delayed leg button keep whatever state they already had.
        if (isObviVioUIOn) {
            if (journey.shouldShowObviVioFallback) {
                findViewById<TextView>(R.id.obviVioUpdatesButton).visibility = View.VISIBLE
                val launcherContext = context
                findViewById<TextView>(R.id.obviVioUpdatesButton).setOnClickListener(
                    singleClickFactory.create {
                        journeyCardClickHandler.onLiveUpdatesTapped(journey, LiveUpdatesLauncher(launcherContext))
                    },
                )
            }

            // With no live info, the stale data header is removed and its top margin is reset
            // through hideDelayHeader.
            if (liveInfo == null) {
                hideDelayHeader()
            } else {
                setUpStaleDataHeader(journey)
                val disruptedLegToScrollTo = liveInfo.importantUpdateButtonDisruptedLegIdToScrollTo
                val delay = liveInfo.obviVioDelayStatus

                // Multi-leg action cards replace the disruption banner; cancelled journeys show the Horizon banner instead
                if ((!showActionCards || !actionCards.actionCardDataIsMultiLeg) && !isCancelled) inflatedView.setUpDisruptedBannerIfEnabled(
                    delay,
                    liveInfo.delayDurationString,
                    disruptedLegToScrollTo,
                )

                val progress = liveInfo.journeyProgress
                inflatedView.setupDepartAndArrivalTimeIfJourneyOngoing(
                    liveInfo.time,
                    liveInfo.crossedOutTime,
                    progress,
                )
                inflatedView.setUpDateAndJourneyInfoIfChanged(progress)
                val journeyCardData = journey.journeyDurationInformation

                // The summary line depends on progress. Over or cancelled hides it, arrived shows
                // only the duration, and otherwise the duration is combined with the ETA. A null
                // ETA leaves the text set earlier in the bind, including the appended arrival
                // time.
                val isJourneyOverOrCancelled = progress == JourneyProgress.JOURNEY_OVER || delay == LiveDelayStatus.JOURNEY_CANCELLED

                if (isJourneyOverOrCancelled) {
                    inflatedView.findViewById<TextView>(R.id.journeySummary).visibility = View.GONE
                } else if (progress == JourneyProgress.HAS_ARRIVED) {
                    inflatedView.findViewById<TextView>(R.id.journeySummary).text = journeyCardData
                } else {
                    val eta = liveInfo.estimatedArrivalFormattedTime

                    if (eta != null) {
                        inflatedView.findViewById<TextView>(R.id.journeySummary).text = context.getString(R.string.full_journey_summary, journeyCardData, eta)
                    }
                }

                // The delayed leg button is shown and wired only when live info names a disrupted
                // leg; the card never hides it again in this call.
                if (disruptedLegToScrollTo != null) {
                    findViewById<TextView>(R.id.delayedLegWarningButton).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.delayedLegWarningButton).setOnClickListener(
                        singleClickFactory.create {
                            journeyCardClickHandler.onDelayedLegWarningTapped(journey, disruptedLegToScrollTo)
                        },
                    )
                }
            }
        }

        // Action cards
        if (showActionCards && !isCancelled) {
            val disruptionOnlyActionCardData = when {
                !isMultiLegJourney -> emptyList()
                else -> actionCards.missedTrainActionCardData ?: emptyList()
            }
            val bookingOnlyActionCardData = when {
                !isMultiLegJourneyEnabled -> emptyList()
                else -> actionCards.journeyLegActionCardData ?: emptyList()
            }
            val finalDataSet = disruptionOnlyActionCardData + bookingOnlyActionCardData
            // Load the cards into the recycler view
            if (finalDataSet.isNotEmpty()) {
                findViewById<RecyclerView>(R.id.actionCardRecyclerView).visibility = View.VISIBLE
                // The adapter, decorations, layout manager and snap helper are set up once per
                // view. Later binds only replace adapter.cards, so the spacing decoration added
                // for a first set of more than one card stays, and is never added later if the
                // first set had one card.
                if (!::adapter.isInitialized) {
                    findViewById<RecyclerView>(R.id.actionCardRecyclerView).addItemDecoration(DefaultItemDecoration())
                    val cardRadius = resources.getDimensionPixelSize(R.dimen.ub_card_radius)

                    val doveGrey = ResourceLoader.getColor(context, R.color.doveGrey)
                    val colorPrimary = ResourceLoader.getColor(context, R.color.colorPrimary)
                    // The spacing decoration receives the card radius, two colours and fixed
                    // sizes, one of which is derived from the radius as twice the radius plus 32.
                    val actionCardSpacing = ActionCardDecoration(cardRadius, doveGrey, colorPrimary, 10, cardRadius * 2 + 32, 8)
                    if (finalDataSet.size > 1) {
                        findViewById<RecyclerView>(R.id.actionCardRecyclerView).addItemDecoration(actionCardSpacing)
                    }

                    // Each tap hook receives this view, and the card listener pairs the adapter
                    // with a scroll action that shares the same spacing decoration.
                    adapter = ActionCardAdapter(ArrayList(finalDataSet), journey)
                    adapter.onReplanYourJourneyTapped = JourneyCardTapAction(this)
                    adapter.onReservedSeatsButtonClicked = LegClickAction(this)
                    adapter.onReserveYourSeatsClicked = { journeyCardClickHandler.onReserveSeatsTapped(it) }
                    adapter.onViewDirectionsTapped = JourneyModeClickAction(this)
                    adapter.cardListener = JourneyRemovalHandler(adapter, ActionCardScrollLambda(this, actionCardSpacing))

                    findViewById<RecyclerView>(R.id.actionCardRecyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // PagerSnapHelper makes the horizontal list settle on one card at a time after
                    // a fling.
                    androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(R.id.actionCardRecyclerView))
                    findViewById<RecyclerView>(R.id.actionCardRecyclerView).adapter = adapter
                } else {
                    adapter.cards = finalDataSet.toMutableList()
                }
                // Sets a fixed list height only when there are more than two cards. Each card is
                // inflated, bound with no-op callbacks and measured at a fixed width, and the
                // tallest height is used. On a 1080 px wide screen, missed train cards measure at
                // 648 px and others at 918 px.
                if (finalDataSet.size > 2) {
                    // Manually measure each card to determine the height of the tallest one
                    val tallestCardHeight = finalDataSet.map { cardData ->
                        val view = LayoutInflater.from(findViewById<RecyclerView>(R.id.actionCardRecyclerView).context)
                            .inflate(R.layout.item_action_card, null)
                        val holder = ActionCardAdapter.ActionCardViewHolder(view)
                        holder.bind(cardData, journey, { _, _ -> }, {}, { _, _, _ -> }, {}, {})
                        // Missed train cards use 60% of the screen width, the others 85%
                        val width = resources.displayMetrics.widthPixels * if (cardData.type == ActionCardType.MISSED_TRAIN) 0.6 else 0.85
                        holder.itemView.measure(
                            View.MeasureSpec.makeMeasureSpec(width.toInt(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.UNSPECIFIED,
                        )
                        holder.itemView.measuredHeight
                    }.maxOrNull()

                    tallestCardHeight?.let { height ->
                        findViewById<RecyclerView>(R.id.actionCardRecyclerView).layoutParams.height = height
                    }
                }
                // Restores the caller's saved scroll state first. When savePosition is set,
                // scrolling to activeActionCardIndex runs afterwards and so takes precedence.
                findViewById<RecyclerView>(R.id.actionCardRecyclerView).layoutManager?.onRestoreInstanceState(actionCardScrollState)
                // The old listener is removed before the new one is added, so that repeated binds
                // do not stack scroll callbacks.
                actionCardScrollListener?.let { findViewById<RecyclerView>(R.id.actionCardRecyclerView).removeOnScrollListener(it) }
                actionCardScrollListener = JourneyListScrollListener(this).also {
                    findViewById<RecyclerView>(R.id.actionCardRecyclerView).addOnScrollListener(it)
                }
                if (savePosition) {
                    findViewById<RecyclerView>(R.id.actionCardRecyclerView).scrollToPosition(actionCards.activeActionCardIndex)
                }
            }
        }
        // This runs after setUpStaleDataHeader and hideDelayHeader, so it overrides their 46 dp or
        // 8 dp top margin with zero.
        if (isTopMarginNeeded) {
            val journeyCardLayoutMarginTop = findViewById<LinearLayout>(R.id.journeyCard).layoutParams
            (journeyCardLayoutMarginTop as ViewGroup.MarginLayoutParams).topMargin = 0
        }
        if (addPadding) {
            // Adds 16 dp of horizontal padding and sets the vertical padding to zero, replacing
            // any padding the layout had.
            val padding = dpToPx(16, context)
            findViewById<ConstraintLayout>(R.id.journeyCardLayout).setPadding(padding, 0, padding, 0)
        }
        // Standalone reservation header
        if (showTicketType && journey.fulfilment == Fulfilment.E_RESERVATION && (journey.reservationType != null)) {
            when (journey.reservationType) {
                ReservationKind.BIKE_RESERVATION -> {
                    findViewById<ImageView>(R.id.reservationIcon).setImageDrawable(ResourceLoader.getDrawable(context, R.drawable.ic_bike_res))
                    findViewById<LinearLayout>(R.id.reservationOnlyHeader).contentDescription = context.getString(R.string.journey_summary_bike_standalone_reservation_accessibility_label)
                    findViewById<LinearLayout>(R.id.reservationOnlyHeader).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.importedTicketHeader).visibility = View.GONE
                }

                ReservationKind.SEAT_RESERVATION -> {
                    findViewById<ImageView>(R.id.reservationIcon).setImageDrawable(ResourceLoader.getDrawable(context, R.drawable.ic_seat_res))
                    findViewById<LinearLayout>(R.id.reservationOnlyHeader).contentDescription = context.getString(R.string.journey_summary_seat_standalone_reservation_accessibility_label)
                    findViewById<LinearLayout>(R.id.reservationOnlyHeader).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.importedTicketHeader).visibility = View.GONE
                }

                else -> findViewById<LinearLayout>(R.id.reservationOnlyHeader).visibility = View.GONE
            }
        }
    }

    /**
     * Wraps the listener with the debouncer stored in the field, so that repeated taps within the
     * debounce window invoke it only once.
     */
    private fun setSpotlightButtonListener(listener: () -> Unit) {
        findViewById<TextView>(R.id.journeyCardSpotlightFooterButton).setOnClickListener(singleClickFactory.create { listener.invoke() })
    }

    /**
     * Fills the footer with the missed train texts and icon, routes the button to
     * onMissedTrainTapped and hides the bottom cell, because this footer has no link.
     */
    private fun setSpotlightFooterToMissedTrainAndSetButtonHandler(journey: Journey2) {
        val title = resources.getString(R.string.missed_train_footer_title)
        val body = resources.getString(R.string.missed_train_footer_body)
        val button = resources.getString(R.string.missed_train_footer_button)

        showSpotlightFooter(
            iconRes = R.drawable.ic_missed_train,
            title = title,
            body = body,
            button = button,
        )

        setSpotlightButtonListener { journeyCardClickHandler.onMissedTrainTapped(journey) }
        // This footer has no link, so the bottom cell is hidden.
        findViewById<LinearLayout>(R.id.journeyCardSpotlightFooterBottomCell).isVisible = false
    }

    /**
     * Sets spotlight link listener
     * @param listener Listener that is run when the spotlight link is tapped.
     */
    private fun setSpotlightLinkListener(listener: () -> Unit) {
        findViewById<TextView>(R.id.journeyCardSpotlightFooterLink).setOnClickListener(singleClickFactory.create { listener.invoke() })
    }

    /**
     * Bidirectional journeys show only the validity text, with the word "Expired:" in bold. Other
     * journeys prefer the duration text and fall back to validity when the duration is blank. The
     * summary is then hidden if the result is null or blank.
     */
    private fun setUpDurationAndValidityInformation(journey: Journey2) {
        if (journey.isBidirectional) {
            findViewById<TextView>(R.id.journeySummary).text = journey.validityInformation?.let { validity ->
                boldWords(validity, listOf("Expired:"))
            }
        } else {
            findViewById<TextView>(R.id.journeySummary).text = when {
                journey.journeyDurationInformation.isNotBlank() -> journey.journeyDurationInformation
                else -> journey.validityInformation
            }
        }

        findViewById<TextView>(R.id.journeySummary).isGone = findViewById<TextView>(R.id.journeySummary).text.isNullOrBlank()
    }

    /**
     * Shows the red e-ticket row with the e-tickets label, and a tap on the row goes to
     * onSytaNoTapped.
     */
    private fun setUpEticketFulfilment(journey: Journey2) {
        findViewById<LinearLayout>(R.id.ticketLayout).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.icEticket).setImageDrawable(ResourceLoader.getDrawable(context, R.drawable.ic_eticket_red))
        findViewById<TextView>(R.id.ticketLabel).text = context.getString(R.string.journey_summary_e_tickets)
        findViewById<LinearLayout>(R.id.ticketLayout).apply {
            setOnClickListener(singleClickFactory.create { journeyCardClickHandler.onSytaNoTapped(journey) })
        }

        findViewById<TextView>(R.id.ticketLabel).visibility = View.VISIBLE
    }

    /**
     * A null text hides the bubble; any non-null text, including an empty one, shows it.
     */
    private fun setUpFlexiBubble(bubbleText: String?) {
        if (bubbleText != null) {
            findViewById<TextView>(R.id.flexiBubble).text = bubbleText
            findViewById<TextView>(R.id.flexiBubble).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.flexiBubble).visibility = View.GONE
        }
    }

    /**
     * The time is hidden first and shown again only when both the start time and the end time are
     * non-empty. The arrival description is appended to the summary, which therefore must already
     * hold the duration text.
     */
    private fun setUpJourneyTimes(journey: Journey2) {
        findViewById<TextView>(R.id.journeyTime).visibility = View.GONE
        if (!journey.startTime.isNullOrEmpty() && !journey.endTime.isNullOrEmpty()) {
            findViewById<TextView>(R.id.journeyTime).visibility = View.VISIBLE
            val startTime = journey.startTime
            findViewById<TextView>(R.id.journeyTime).text = startTime
            findViewById<TextView>(R.id.journeyTime).contentDescription = "Departing at $startTime"
            findViewById<TextView>(R.id.journeySummary).append(context.getString(R.string.journey_card_arrival_description, journey.endTime))
        }
    }

    /**
     * Does nothing when there is no fetch time. The elapsed value is divided by 60000 and
     * truncated to whole minutes. For example, 720000 gives 12, which is at least 10, so the
     * header appears, the card moves down by 46 dp and the minutes are shown.
     */
    private fun setUpStaleDataHeader(journey: Journey2) {
        val timeFetched = journey.obviVioInformation?.timeFetched ?: return
        val minutesStale = (DayTimeSpan(timeFetched, System.currentTimeMillis().toDouble()).elapsedMillis() / 60000).toInt()
        if (minutesStale >= 10) {
            val journeyCardLayoutMarginTop = findViewById<LinearLayout>(R.id.journeyCard).layoutParams
            (journeyCardLayoutMarginTop as ViewGroup.MarginLayoutParams).apply {
                topMargin = dpToPx(46, context)
                findViewById<LinearLayout>(R.id.journeyCard).layoutParams = this
                findViewById<CardView>(R.id.delayHeaderCard).visibility = View.VISIBLE
                findViewById<TextView>(R.id.delayText).text = context.getString(R.string.last_updated, minutesStale)

                findViewById<TextView>(R.id.delayRefreshText).setOnClickListener(
                    singleClickFactory.create {
                        journeyCardClickHandler.onRefreshLiveDataTapped(journey)
                    },
                )
            }
        } else {
            hideDelayHeader()
        }
    }

    /**
     * Bidirectional journeys show one HTML label holding both stations in place of the departure
     * and arrival pair. Exactly one of the two layouts is left visible.
     */
    private fun setUpStationNames(journey: Journey2) {
        if (journey.isBidirectional) {
            findViewById<LinearLayout>(R.id.singleDirectionStationLayout).visibility = View.GONE
            findViewById<HtmlTextView>(R.id.bidirectionalStations).visibility = View.VISIBLE
            findViewById<HtmlTextView>(R.id.bidirectionalStations).setHtmlText(
                resources.getString(
                    R.string.bidirectional_station_label,
                    journey.startStation,
                    journey.endStation,
                ),
                context,
            )
        } else {
            findViewById<TextView>(R.id.journeyDepartStation).text = context.getString(R.string.depart_station_to, journey.startStation)
            findViewById<TextView>(R.id.journeyArrivalStation).text = journey.endStation

            findViewById<LinearLayout>(R.id.singleDirectionStationLayout).visibility = View.VISIBLE
            findViewById<HtmlTextView>(R.id.bidirectionalStations).visibility = View.GONE
        }
    }

    /**
     * Sets accessibility roles on the tappable views and builds the station description from
     * either the bidirectional or the single direction template. The summary description is read
     * from the summary text as it stands at this point, after the duration and arrival time have
     * been set.
     */
    private fun setUpTalkBackAccessibility(journey: Journey2) {
        findViewById<TextView>(R.id.hideJourneyButton).setUpAccessibility(1, "")
        findViewById<LinearLayout>(R.id.checkInButton).setUpAccessibility(3, "")
        findViewById<TextView>(R.id.ticketLabel).setUpAccessibility(1, "")
        findViewById<TextView>(R.id.itineraryButton).setUpAccessibility(1, "")
        findViewById<TextView>(R.id.journeyCardSpotlightFooterButton).setUpAccessibility(1, "")
        findViewById<TextView>(R.id.journeyCardSpotlightFooterLink).setUpAccessibility(1, "")
        findViewById<LinearLayout>(R.id.stations).contentDescription = resources.getString(
            if (journey.isBidirectional) {
                //Bidirectional content description
                R.string.bidirectional_station_content_description
            } else {
                //Single Direction content description
                R.string.single_direction_station_content_description
            },
            journey.startStation,
            journey.endStation,
        )

        findViewById<TextView>(R.id.journeySummary).apply {
            contentDescription = formatForAccessibility(text.toString())
        }
    }

    /**
     * Sets up the Top View's "e-restrictions" button with the given [restrictions].
     *
     * @param restrictions JourneyTorneNo linked to the e-restrictions button
     */
    private fun setUpTopViewRestrictionsButton(restrictions: JourneyTorneNo?) {
        // Shows the button and sends taps to onTorneNoTapped with the given restrictions, which
        // may be null.
        findViewById<TextView>(R.id.topViewRestrictionsButton).visibility = View.VISIBLE
        findViewById<TextView>(R.id.topViewRestrictionsButton).setOnClickListener(singleClickFactory.create { journeyCardClickHandler.onTorneNoTapped(restrictions) })
    }

    /**
     * Hides the Horizon banner and resets the journey status bubble.
     *
     * @param showImportedCancelledBubbleIfEnabled Flag to check if we should display the cancelled bubble for imported tickets.
     */
    fun hideHorizonBanner(
        journey: Journey2,
        showImportedCancelledBubbleIfEnabled: Boolean,
    ) {
        // Hides the banner and its separator, and clears the status bubble by passing a null type.
        // The imported bubble and the cancellation handling in setUpJourneyStatusBubble still run.
        findViewById<HorizonNotificationBanner>(R.id.horizonNotificationBanner).visibility = View.GONE
        findViewById<View>(R.id.horizonLayoutSeparator).visibility = View.GONE
        setUpJourneyStatusBubble(journey, null, showImportedCancelledBubbleIfEnabled)
    }

    // endregion

    // region hides
    /**
     * Hides the reservation label
     *
     */
    fun hideReserveSeats() {
        // Hides the prompt and its separator together, so that a separator is never left behind on
        // its own.
        findViewById<ConstraintLayout>(R.id.reserveSeats).visibility = View.GONE
        findViewById<View>(R.id.reservationTextSeparator).visibility = View.GONE
    }

    /**
     * Hides the stale data header
     *
     */
    fun hideDelayHeader() {
        // Returns early when the header is already gone, so the margin is reset only once.
        // Otherwise it restores the 8 dp top margin, hides the header, shows the refresh text
        // again and hides the loading indicator.
        if (findViewById<CardView>(R.id.delayHeaderCard).isGone) return
        val journeyCardLayoutMarginTop = findViewById<LinearLayout>(R.id.journeyCard).layoutParams
        (journeyCardLayoutMarginTop as ViewGroup.MarginLayoutParams).apply {
            topMargin = dpToPx(8, context)
            findViewById<LinearLayout>(R.id.journeyCard).layoutParams = this
            findViewById<CardView>(R.id.delayHeaderCard).isGone = true
            findViewById<TextView>(R.id.delayRefreshText).isVisible = true
            findViewById<CustomProgressView>(R.id.refreshLoadingIndicator).isGone = true
        }
    }

    /**
     * Shows or hides the checked-in confirmation and sets up its seat map button.
     *
     * @param showCheckedIn Flag that defines whether the seats should be shown as checked in.
     */
    fun setUpCheckedInState(journey: Journey2, showCheckedIn: Boolean) {
        // The seat map listener is attached whether or not the confirmation is shown. When
        // showCheckedIn is false, the check-in button is not made visible again here, so its
        // visibility stays as bindJourneyCard left it.
        findViewById<LinearLayout>(R.id.checkedInConfirmation)
            .findViewById<ClickableTextView>(R.id.showSeatMapButton).setOnClickListener(
                singleClickFactory.create {
                    journeyCardClickHandler.onShowSeatMapTapped(journey)
                },
            )
        if (showCheckedIn) {
            findViewById<LinearLayout>(R.id.checkedInConfirmation).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.checkInButton).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.checkedInConfirmation).visibility = View.GONE
        }
    }

    /**
     * Sets up the earlier or later train footer.
     *
     * @param spotlightParams The parameters defining the spotlight footer's properties.
     * @param isEarlierTrain Whether the footer is for an earlier train or a later one.
     */
    fun setUpEarlierOrLaterTrainFooter(
        journey: Journey2,
        spotlightParams: SpotlightParams,
        isEarlierTrain: Boolean,
    ) {
        // Returns without drawing anything when there is no price. A price of 0 selects the free
        // body text; any other value, such as 250, is passed to formatPrice.
        val spotlightPriceInPennies = spotlightParams.offerPriceInPennies ?: return

        val title = if (isEarlierTrain) resources.getString(R.string.earlier_train_footer_title) else resources.getString(R.string.later_train_footer_title)
        val body = when {
            (spotlightPriceInPennies == 0) -> resources.getString(R.string.alternate_train_footer_body_free)
            else -> resources.getString(R.string.alternate_train_footer_body, formatPrice(spotlightPriceInPennies, false))
        }
        val button = resources.getString(R.string.alternate_train_footer_button)

        showSpotlightFooter(
            iconRes = R.drawable.ic_about_to_board,
            title = title,
            body = body,
            button = button,
        )

        showSpotlightLink(journey, spotlightParams)
    }

    /**
     * Shows the banner and separator, and picks the cancelled or updated title from the flag. The
     * message and action texts may be null and are passed to the banner as they are.
     */
    fun showHorizonBannerCore(
        isJourneyCancelled: Boolean,
        messageRes: String?,
        actionRes: String?,
        onPrimaryClick: () -> Unit,
        onSecondaryClick: () -> Unit,
    ) {
        findViewById<HorizonNotificationBanner>(R.id.horizonNotificationBanner).visibility = View.VISIBLE
        findViewById<View>(R.id.horizonLayoutSeparator).visibility = View.VISIBLE

        val titleText = if (isJourneyCancelled) R.string.journey_summary_cancelled_journey else R.string.journey_summary_updated_journey
        findViewById<HorizonNotificationBanner>(R.id.horizonNotificationBanner).showNotification(
            isJourneyCancelled,
            context.getString(titleText),
            messageRes,
            actionRes,
            onPrimaryClick,
            onSecondaryClick,
        )
    }

    /**
     * Sets up the journey status bubble
     *
     * @param journey Journey linked to the current card
     * @param journeyBubbleType Journey type for which the highlight has to be shown, or null to hide it.
     * @param showImportedCancelledBubbleIfEnabled Flag to check if we should display the cancelled bubble for imported tickets.
     */
    fun setUpJourneyStatusBubble(
        journey: Journey2,
        journeyBubbleType: JourneyBubble?,
        showImportedCancelledBubbleIfEnabled: Boolean,
    ) {
        // stateVisible records whether either bubble was shown, and it decides at the end whether
        // the bubble container appears and whether the delay severity bubble is hidden.
        var stateVisible = false
        when (journeyBubbleType) {
            JourneyBubble.CANCELLED -> {
                findViewById<TextView>(R.id.journeyStatusBubble).apply {
                    visibility = View.VISIBLE
                    text = context.getString(R.string.journey_summary_cancelled_journey_label)
                    backgroundTintList = ResourceLoader.getColorStateList(context, R.color.dune)
                    contentDescription = context.getString(R.string.journey_summary_cancelled_journey)
                }
                stateVisible = true
            }
            JourneyBubble.UPDATED -> {
                findViewById<TextView>(R.id.journeyStatusBubble).apply {
                    visibility = View.VISIBLE
                    text = context.getString(R.string.journey_summary_updated_journey_label)
                    backgroundTintList = ResourceLoader.getColorStateList(context, R.color.blumine)
                    contentDescription = context.getString(R.string.journey_summary_updated_journey)
                }
                stateVisible = true
            }
            null -> {
                findViewById<TextView>(R.id.journeyStatusBubble).visibility = View.GONE
            }
        }
        // Both import indicators are reset first. A third party import then shows the imported
        // bubble when the flag is set, or otherwise shows the imported ticket header.
        findViewById<LinearLayout>(R.id.importedTicketHeader).visibility = View.GONE
        findViewById<TextView>(R.id.journeyImportedBubble).visibility = View.GONE
        if (journey.isThirdPartyImport && showImportedCancelledBubbleIfEnabled) {
            findViewById<TextView>(R.id.journeyImportedBubble).visibility = View.VISIBLE
            stateVisible = true
        } else if (journey.isThirdPartyImport) {
            findViewById<LinearLayout>(R.id.importedTicketHeader).visibility = View.VISIBLE
        }

        // A cancelled third party import with the flag set dismisses any top view and replaces the
        // banner with a cancellation message that has no action and no-op callbacks. This runs
        // even when the banner was just hidden by hideHorizonBanner.
        if (journey.horizonDisplayNotification?.isJourneyCancelled == true && showImportedCancelledBubbleIfEnabled && journey.isThirdPartyImport) {
            // Cancelled imported journey: hide any banner and show the cancellation message
            inflatedView.dismissTopView()
            showHorizonBannerCore(
                isJourneyCancelled = true,
                messageRes = context.getString(R.string.journey_summary_imported_cancelled_journey_message),
                actionRes = null,
                onPrimaryClick = {},
                onSecondaryClick = {},
            )
        }

        if (stateVisible) {
            findViewById<LinearLayout>(R.id.journeyStatusBubbleContainer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.delaySeverityBubble).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.journeyStatusBubbleContainer).visibility = View.GONE
        }
    }

    /**
     * Shows the footer's bottom cell and sends link taps to onSpotlightLinkTapped with the journey
     * and the params that built the footer.
     */
    fun showSpotlightLink(
        journey: Journey2,
        spotlightParams: SpotlightParams,
    ) {
        findViewById<LinearLayout>(R.id.journeyCardSpotlightFooterBottomCell).visibility = View.VISIBLE
        findViewById<TextView>(R.id.journeyCardSpotlightFooterLink).setOnClickListener(
            singleClickFactory.create { journeyCardClickHandler.onSpotlightLinkTapped(journey, spotlightParams) },
        )
    }

    /**
     *  Sets up a spotlight footer with the given properties, along with a title and body for
     *  voiceover accessibility.
     *
     * @param iconRes Icon shown in the spotlight footer.
     * @param title Spotlight title, shown in bold.
     * @param body Spotlight body, shown in non-bold.
     * @param button Spotlight button text.
     */
    fun showSpotlightFooter(iconRes: Int, title: String, body: String, button: String) {
        // Sets the title, body, button text and icon. The footer's spoken description joins the
        // title and body with a full stop and no space between them.
        findViewById<TextView>(R.id.journeyCardSpotlightFooterTitle).text = title
        findViewById<TextView>(R.id.journeyCardSpotlightFooterBody).text = body
        findViewById<TextView>(R.id.journeyCardSpotlightFooterButton).text = button
        findViewById<ImageView>(R.id.journeyCardSpotlightFooterIcon).setImageDrawable(ResourceLoader.getDrawable(context, iconRes))
        findViewById<LinearLayout>(R.id.journeyCardSpotlightFooter).contentDescription = "$title.$body"
    }

    /**
     * Sets a listener to track all the user's actions.
     *
     * @param callback The listener to be set for tracking the user's actions
     */
    fun setOnJourneyCardTappedListener(callback: JourneyCardListener) {
        // Stores the handler in the lateinit field. The tap lambdas read it at tap time, so it
        // must be set before the first tap on any control.
        journeyCardClickHandler = callback
    }
    // endregion
}
