/*
 * Shows one journey of a booking as an Android screen: a summary card, one row per leg, optional
 * flexible-ticket and live-delay banners, and action buttons. ItineraryActivity reads the booking
 * keys from its launch intent in onCreate. It attaches itself to an ItineraryBasePresenter in
 * onStart, asks it for the segment detail, and detaches in onStop. The presenter then calls back
 * through the ItineraryView methods to fill the screen. showSegments builds the leg rows and
 * records per-leg state in two maps. showItems later applies calling-point updates against those
 * maps, so it assumes showSegments has run first for the same legs.
 */
package co.uk.peldemex.screen.itinerary

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import co.uk.peldemex.screen.renratro.TicketInformationBaseActivity
import co.uk.peldemex.view.ClickableTextView
import com.google.android.material.button.MaterialButton
import core.model.DoorToDoorItineraryPromotion
import app.dispatch2.ViewClickDispatcher
import tasks.loadFont
import app.itinerary.DoorToDoorTapAction
import app.itinerary.ItineraryBasePresenter
import app.itinerary.ItineraryView
import app.itinerary.actions.CancelTransactionAction
import app.itinerary.actions.ClickDispatcher
import app.itinerary.actions.FinishActivityAction
import app.itinerary.actions.LegIdPresenterAction
import app.itinerary.actions.PresenterCallbackAction
import app.itinerary.actions.ResolveTransactionAction
import app.itinerary.actions.SendTransactionAction
import app.itinerary.actions.ShowRefreshingAction
import app.itinerary.actions.ToggleLegExpandedAction
import app.itinerary.actions.ViewTransactionAction
import taltenex.TalteNex
import taltenex.JourneyLegInformation
import taltenex.JourneyTransferLegInformation
import taltenex.JourneyTripLegInformation
import taltenex.TicketFulfilment
import app.journey2.JourneyTripLegView
import kotlinx.android.synthetic.main.activity_itinerary.*
import journey2.LegCallingPointsUpdate
import app.ui.helpers.NavigationHelpers
import app.booking.ui.ReservationKind
import time.DayTimeSpan
import app.journey.ui.TransferLegView
import uk.co.icectoc.customer.R
import app.util.ViewUtils
import app.util.JourneyCardBinder.Companion.bindArrivalStatus
import app.util.JourneyCardBinder.Companion.bindJourneyTimes
import app.util.AppUtils.renraTroIntent as changeJourneyIntent
import app.util.componentFor
import app.util.dpToPx
import util.expandTimeUnits

/**
 * Screen that implements ItineraryView; every show/hide callback from the presenter writes
 * straight into views inflated from activity_itinerary.
 */
class ItineraryActivity :
    TicketInformationBaseActivity(),
    ItineraryView {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Set in onCreate from the dependency component and used from onStart on.
     */
    lateinit var presenter: ItineraryBasePresenter
    /**
     * Comes from the required TRANSACTION_NUMBER extra; it is passed to the presenter and to the
     * change-journey result intent.
     */
    lateinit var transactionNumber: String
    private lateinit var journeyDirection: String
    private var journeyNumber: Int = 0
    /**
     * Id of the leg that showSegments scrolls to; null means no leg matches, so no scroll happens.
     */
    private var legIdToScrollTo: String? = null
    private var isChangeOfJourneyEnabled: Boolean = false
    /**
     * Backs the properties getter; it is lateinit, so reading properties before onResume has first
     * assigned it throws UninitializedPropertyAccessException.
     */
    private lateinit var additionalAnalyticsScreenViewEventParameters: Map<String, Any>
    /**
     * Last calling-points state per trip leg id; showItems compares incoming updates against it so
     * only changed legs are redrawn.
     */
    private val legStates = HashMap<String, LegCallingPointsUpdate>()
    /**
     * Per-leg expansion flags keyed by leg id; showSegments resets each trip leg to false. Public,
     * unlike legStates.
     */
    val legExpandedStates = HashMap<String, Boolean>()

    // Setting always resets the parameters to an empty map
    override var properties: Map<String, Any>
        get() = additionalAnalyticsScreenViewEventParameters
        set(properties) {
            additionalAnalyticsScreenViewEventParameters = emptyMap()
        }

    /**
     * Reads the launch extras and wires the toolbar; the presenter is not asked for data until
     * onStart.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_itinerary)
        presenter = componentFor(this).itineraryPresenter()
        // The transaction number is mandatory: a missing extra throws a NullPointerException here
        // and the screen never opens.
        transactionNumber = intent.getStringExtra("TRANSACTION_NUMBER")!!
        // The other extras fall back to an empty direction, journey 0, no scroll target and change
        // of journey disabled.
        journeyDirection = intent.getStringExtra("JOURNEY_DIRECTION") ?: ""
        journeyNumber = intent.getIntExtra("JOURNEY_NUMBER", 0)
        legIdToScrollTo = intent.getStringExtra("LEG_ID_TO_SCROLL_TO")
        isChangeOfJourneyEnabled = intent.getBooleanExtra("IS_CHANGE_OF_JOURNEY_ENABLED", false)

        setSupportActionBar(toolbar)
        // Back navigation is debounced, so quick repeated taps on the toolbar icon lead to a
        // single finish action.
        toolbar.setNavigationOnClickListener(clickDebouncer.debounce(FinishActivityAction(this)))
        ViewUtils.markHeadings(toolbar)
    }

    override fun onResume() {
        // Rebuilt on every resume before super runs, so a properties assignment made earlier,
        // which empties the map, is replaced by the direction again here.
        additionalAnalyticsScreenViewEventParameters = mapOf("journey_direction" to journeyDirection)
        super.onResume()
    }

    /**
     * Attaching in onStart and detaching in onStop keeps presenter callbacks limited to the
     * visible lifetime; the segment detail is requested again on every start, so coming back to
     * the screen reloads it.
     */
    public override fun onStart() {
        super.onStart()
        presenter.takeView2(this)
        presenter.showSegmentDetail(
            transactionNumber = transactionNumber,
            journeyNumber = journeyNumber,
            journeyDirection = journeyDirection,
        )
    }

    public override fun onStop() {
        super.onStop()
        presenter.dropView2()
    }

    /**
     * Opens the station explorer with the recommended station and the journey's stations instead
     * of drawing anything on this screen.
     */
    override fun showNotice(recommendedStation: String, journeyStations: List<String>) {
        startActivity(NavigationHelpers.stationExplorerIntent(this, recommendedStation, journeyStations))
    }

    /**
     * Rebuilds the leg list from scratch. Both state maps and the container are cleared first, so
     * a repeated call replaces the rows instead of adding duplicates or keeping state for legs
     * that are gone.
     */
    override fun showSegments(legs: List<JourneyLegInformation>, withCallingPoints: Boolean, reservationKind: ReservationKind?) {
        legStates.clear()
        legExpandedStates.clear()
        itineraryLegsContainer.removeAllViews()
        var legToScrollTo: View? = null

        legs.forEach { legInformation ->
            val legView: View = when (legInformation) {
                is JourneyTripLegInformation -> {
                    val legIdEntry = legInformation.legId
                    val defaultPresentation:Int = 1
                    // Each trip leg starts with calling-points toggle state 1 and no payload;
                    // showItems later skips updates whose toggle state is still 1.
                    val legState = LegCallingPointsUpdate(legIdEntry,defaultPresentation, null)
                    legStates[legIdEntry] = legState
                    legExpandedStates[legIdEntry] = false
                    JourneyTripLegView(this).also { legView ->
                        legView.bindLeg(legInformation)
                        // Tapping the calling-points row sends this leg to the presenter, and the
                        // service-details row toggles its expansion, through separate dispatcher
                        // codes.
                        legView.findViewById<LinearLayout>(R.id.expandCallingPoints).setOnClickListener(
                            ClickDispatcher(LegIdPresenterAction(this, legInformation), 3)
                        )
                        legView.findViewById<LinearLayout>(R.id.expandServiceDetails).setOnClickListener(
                            ClickDispatcher(ToggleLegExpandedAction(this, legInformation), 4)
                        )
                        // Every trip leg begins collapsed, with the calling-points row hidden and
                        // the journey line shown, whatever state an earlier call left behind.
                        legView.setServiceDetailsExpanded(false)
                        legView.findViewById<LinearLayout>(R.id.expandCallingPoints).visibility = View.GONE
                        legView.findViewById<View>(R.id.journeyLine).visibility = View.VISIBLE
                        if (withCallingPoints) {
                            legView.bindJourneyInfo(legInformation)
                            val legInfo = legInformation.liveLegInformation
                            val stops = legInfo?.stops
                            val stopsCount = stops?.size ?: 0
                            // Calling points are set only when the live data has more than two
                            // stops; with two stops, or no live data (count 0), only the journey
                            // info is bound.
                            if (stopsCount > 2) {
                                val currentState = legStates[legIdEntry]
                                if (currentState != null) {
                                    // The state passed here is the one stored a few lines up for
                                    // this leg id, so the calling points start in the default
                                    // toggle state.
                                    legView.setCallingPoints(currentState)
                                } else {
                                    legView.findViewById<LinearLayout>(R.id.expandCallingPoints).visibility = View.GONE
                                    legView.findViewById<View>(R.id.journeyLine).visibility = View.VISIBLE
                                }
                            }
                        }

                        // One reservation kind applies to every trip leg in the list; each leg
                        // still shows its own reservationText next to the shared icon and label.
                        if (reservationKind != null) {
                            val reservationText = legInformation.reservationText
                            when (reservationKind) {
                                ReservationKind.BIKE_RESERVATION -> {
                                    legView.findViewById<ImageView>(R.id.standaloneReservationsSectionIcon).setImageDrawable(
                                        ContextCompat.getDrawable(legView.context, R.drawable.ic_new_bike_res_blue),
                                    )
                                    legView.findViewById<TextView>(R.id.standaloneReservationsSectionLabel).text = legView.context.getString(
                                        R.string.journey_standalone_reservations_bike_label,
                                    )
                                }
                                ReservationKind.SEAT_RESERVATION -> {
                                    legView.findViewById<ImageView>(R.id.standaloneReservationsSectionIcon).setImageDrawable(
                                        ContextCompat.getDrawable(legView.context, R.drawable.ic_seat_res),
                                    )
                                    legView.findViewById<TextView>(R.id.standaloneReservationsSectionLabel).text = legView.context.getString(
                                        R.string.journey_standalone_reservations_seat_label,
                                    )
                                }
                            }
                            legView.findViewById<TextView>(R.id.standaloneReservationsSeatsLabel).text = reservationText
                            // When a standalone reservation is shown, the regular seat
                            // reservations row is hidden so the two sections are never visible
                            // together.
                            legView.findViewById<LinearLayout>(R.id.seatReservations).visibility = View.GONE
                            legView.findViewById<View>(R.id.standaloneReservationSeparator).visibility = View.VISIBLE
                            legView.findViewById<LinearLayout>(R.id.standaloneReservationsSection).visibility = View.VISIBLE
                        } else {
                            legView.findViewById<View>(R.id.standaloneReservationSeparator).visibility = View.GONE
                            legView.findViewById<LinearLayout>(R.id.standaloneReservationsSection).visibility = View.GONE
                        }
                    }
                }
                is JourneyTransferLegInformation -> TransferLegView(this).also { it.bind(legInformation) }
            }
            // If several legs share the target id, the last one wins because each match overwrites
            // the previous view.
            if (legInformation.legId == legIdToScrollTo) {
                legToScrollTo = legView
            }
            itineraryLegsContainer.addView(legView)
        }

        if (legToScrollTo != null) {
            // Asking the scroll view to focus the child scrolls the matching leg into view after
            // all rows have been added.
            itineraryScrollView.requestChildFocus(itineraryLegsContainer, legToScrollTo)
        }
    }

    /**
     * Fills the promotion card's title, subtitle and button text, and routes a tap anywhere on the
     * card to the given action with dispatcher code 0.
     */
    override fun showDoorToDoorPromotion(doorToDoorPromotion: DoorToDoorItineraryPromotion, doorToDoorWebUrl: DoorToDoorTapAction) {
        itineraryDoorToDoorPromotion.findViewById<TextView>(R.id.doorToDoorPromotionTitle).text = doorToDoorPromotion.title
        itineraryDoorToDoorPromotion.findViewById<TextView>(R.id.doorToDoorPromotionSubtitle).text = doorToDoorPromotion.subtitle
        itineraryDoorToDoorPromotion.findViewById<MaterialButton>(R.id.viewDoorToDoorAppButton).text = doorToDoorPromotion.ctaText

        itineraryDoorToDoorPromotion.setOnClickListener(ClickDispatcher(doorToDoorWebUrl, 0))
        itineraryDoorToDoorPromotion.visibility = View.VISIBLE
        itineraryDoorToDoorPromotion.visibility = View.VISIBLE
    }

    override fun clearView() {
        finish()
    }

    /**
     * Finishes with result code 202 and a change-journey intent built from the same transaction,
     * journey number and direction this screen was opened with, for the caller to act on.
     */
    override fun hideLoading() {
        setResult(202, changeJourneyIntent(journeyNumber, this, transactionNumber, journeyDirection))
        finish()
    }

    override fun showEmptyState() {
        overlay.visibility = View.VISIBLE
    }

    /**
     * Applies calling-points updates only where the toggle state differs from the stored one, and
     * treats a leg with no stored state as 0. For example, stored state 1 and update 1 is skipped,
     * while an update of 2 is stored and redrawn. An unknown leg id with a nonzero state is
     * stored, but no row matches it, so nothing is drawn.
     */
    override fun showItems(updatedLegs: ArrayList<LegCallingPointsUpdate>) {
        updatedLegs
            .filter { updatedLeg -> (legStates[updatedLeg.legId]?.callingPointsToggleState ?: 0) != updatedLeg.callingPointsToggleState }
            .forEach { updatedLeg ->
                legStates[updatedLeg.legId] = updatedLeg
                val journeyTripLegView = itineraryLegsContainer.children
                    .firstOrNull { it is JourneyTripLegView && it.legId == updatedLeg.legId } as? JourneyTripLegView
                journeyTripLegView?.setCallingPoints(updatedLeg)
            }
    }

    /**
     * Fills the journey card and then, in order, the flexible-ticket banner, the live-delay
     * header, the action buttons and the booking details. Each section is driven by a flag on
     * talteNex or by the call's arguments.
     */
    override fun showItinerary(talteNex: TalteNex, singleJourneyNotLastLeg: Boolean, showAvailableServices: Boolean, semiFlexibleEnabled: Boolean) {
        val fulfilment = talteNex.fulfilment
        // Digital delivery tickets are titled as reserved seats; every other fulfilment uses the
        // itinerary title.
        if (fulfilment == TicketFulfilment.DIGITAL_DELIVERY) {
            supportActionBar?.setTitle(R.string.reserved_seats)
        } else {
            supportActionBar?.setTitle(R.string.itinerary_label)
        }

        with(itineraryJourneyCard) {
            findViewById<TextView>(R.id.journeyDepartureStation).text = this.context.getString(R.string.depart_station_to, talteNex.originStation)
            findViewById<TextView>(R.id.journeyArrivalStation).text = talteNex.destinationStation
            findViewById<LinearLayout>(R.id.stations).contentDescription = this.context.getString(
                R.string.single_direction_station_content_description,
                talteNex.originStation,
                talteNex.destinationStation,
            )
            findViewById<TextView>(R.id.journeyTime).text = talteNex.departureTime
            findViewById<TextView>(R.id.journeyCardDate).text = talteNex.date
            findViewById<TextView>(R.id.journeyCardDate).contentDescription = talteNex.date
            findViewById<TextView>(R.id.journeySummary).text = this.context.getString(
                R.string.itinerary_journey_summary_format,
                talteNex.duration,
                talteNex.changeInformation,
                talteNex.arrivalTime,
            )
            // The accessibility description is the visible summary with its time units written out
            // in full, so it follows whatever text was set just above.
            findViewById<TextView>(R.id.journeySummary).contentDescription =
                expandTimeUnits(findViewById<TextView>(R.id.journeySummary).text.toString())

            // Only collection at a station and postal delivery add a fulfilment line; other
            // fulfilments leave the text as it is. The reference code is shown only when a
            // collection reference exists.
            when (fulfilment) {
                TicketFulfilment.COLLECT_AT_STATION -> {
                    findViewById<TextView>(R.id.fulfilmentText).text = context.getString(R.string.collect_at_station)
                    findViewById<TextView>(R.id.fulfilmentText).visibility = View.VISIBLE
                    talteNex.collectionReference?.also {
                        findViewById<TextView>(R.id.fulfilmentReferenceCode).text = it
                        findViewById<TextView>(R.id.fulfilmentReferenceCode).visibility = View.VISIBLE
                    }
                }
                TicketFulfilment.POST -> {
                    findViewById<TextView>(R.id.fulfilmentText).text = context.getString(R.string.sent_by_post)
                    findViewById<TextView>(R.id.fulfilmentText).visibility = View.VISIBLE
                }
                else -> {}
            }

            // The strike-through flag is only ever added here, never cleared, so a cancelled
            // journey's time stays struck through if this view is bound again.
            if (talteNex.isCancelled) {
                with(findViewById<TextView>(R.id.journeyTime)) {
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
                findViewById<TextView>(R.id.cancelledBubble).visibility = View.VISIBLE
            }

            if (talteNex.isThirdPartyImport) {
                findViewById<LinearLayout>(R.id.journeyStatusBubbleContainer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.journeyImportedBubble).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.journeyStatusBubbleContainer).visibility = View.GONE
            }
        }

        val startValidityDate = talteNex.flexWindowStart
        // The flexible-ticket banner appears only when a window start is present and non-empty;
        // whenever it is shown, the card separator is hidden.
        if (!startValidityDate.isNullOrEmpty()) {
            with(itineraryFlexiBanner) {
                findViewById<TextView>(R.id.semiFlexibleHeader).text = context.getString(R.string.direction_picker_semi_flexible_header)
                findViewById<TextView>(R.id.validityPeriodText).text = context.getString(
                    R.string.direction_picker_semi_flexible_caption,
                    startValidityDate,
                    talteNex.flexWindowEnd,
                )
                itineraryFlexiBanner.visibility = View.VISIBLE
                val flexiTrains = talteNex.flexiAvailableServices
                // The available services list and change button need both a non-null list and the
                // semiFlexibleEnabled flag; if either is missing, both are hidden.
                if (flexiTrains != null && semiFlexibleEnabled) {
                    setUpAvailableServicesContainer(flexiTrains)
                    findViewById<ClickableTextView>(R.id.renraTroButton).setOnClickListener(
                        ViewClickDispatcher(this@ItineraryActivity, 4)
                    )

                    if (talteNex.isThirdPartyImport) {
                        findViewById<ClickableTextView>(R.id.renraTroButton).visibility = View.GONE
                        val availableServicesLayoutParams = findViewById<LinearLayout>(R.id.availableServicesContainer).layoutParams as ViewGroup.MarginLayoutParams
                        // A 10dp bottom margin takes the place of the hidden change journey button
                        availableServicesLayoutParams.bottomMargin = dpToPx(10, this@ItineraryActivity)
                    }
                } else {
                    findViewById<LinearLayout>(R.id.availableServicesContainer).visibility = View.GONE
                    findViewById<ClickableTextView>(R.id.renraTroButton).visibility = View.GONE
                }
            }
            cardSeparatorScrollView.visibility = View.GONE
        }

        // Live running data is used only when the presenter marks this journey as single and not
        // on its last leg; otherwise the card keeps the timetable times set above.
        if (singleJourneyNotLastLeg) {
            val obviVioInformation = talteNex.obviVioInformation
            if (obviVioInformation != null) {
                val time = obviVioInformation.time
                val crossedOutTime = obviVioInformation.crossedOutTime
                val arrivalStatus = obviVioInformation.obviVioArrivalStatus

                itineraryJourneyCard.apply {
                    bindJourneyTimes(this, time, crossedOutTime, arrivalStatus)
                    bindArrivalStatus(this, arrivalStatus)
                    val originalDurationAndChanges = context.getString(
                        R.string.journey_info_duration_changes_format,
                        talteNex.duration,
                        talteNex.changeInformation,
                    )

                    // only arrival status 1 adds the expected arrival time
                    if (arrivalStatus != 1) {
                        // This replaces the arrival-time summary set earlier with duration and
                        // changes only. With status 1 but no expected arrival time, the earlier
                        // summary stays unchanged.
                        findViewById<TextView>(R.id.journeySummary).text = originalDurationAndChanges
                    } else {
                        val expectedArrivalTime = obviVioInformation.estimatedArrivalFormattedTime
                        if (expectedArrivalTime != null) {
                            findViewById<TextView>(R.id.journeySummary).text = context.getString(
                                R.string.full_journey_summary,
                                originalDurationAndChanges,
                                expectedArrivalTime,
                            )
                        }
                    }
                }
            } else {
                // hide expired time and delay bubble
                itineraryJourneyCard.findViewById<TextView>(R.id.journeyTimeExpired)?.visibility = View.GONE
                itineraryJourneyCard.findViewById<TextView>(R.id.delaySeverityBubble)?.visibility = View.GONE
            }

            if (obviVioInformation != null) {
                val timeFetched = obviVioInformation.timeFetched
                if (timeFetched != null) {
                    val now = System.currentTimeMillis().toDouble()
                    // Age of the live data in whole minutes, truncated by integer division. For
                    // example, 659000 ms gives 10 and shows the header, while 599999 ms gives 9
                    // and hides it.
                    val lastUpdatedMinutes = (DayTimeSpan(timeFetched, now).durationMillis() / 60000).toInt()
                    if (lastUpdatedMinutes >= 10) {
                        // The 46dp top padding on the scroll view is set together with the header
                        // being shown, and reset to 0 whenever the header is hidden.
                        itineraryScrollView.setPadding(0, dpToPx(46, this), 0, 0)
                        delayHeaderCard.visibility = View.VISIBLE
                        delayText.text = getString(R.string.last_updated, lastUpdatedMinutes)
                        refreshLoadingIndicator.visibility = View.GONE
                        delayRefreshText.visibility = View.VISIBLE
                        // The refresh link shows instead of the loading indicator; a tap starts a
                        // debounced refresh through the activity.
                        delayRefreshText.setOnClickListener(clickDebouncer.debounce(ShowRefreshingAction(this)))
                    } else {
                        itineraryScrollView.setPadding(0, 0, 0, 0)
                        delayHeaderCard.visibility = View.GONE
                    }
                }
            } else {
                itineraryScrollView.setPadding(0, 0, 0, 0)
                delayHeaderCard.visibility = View.GONE
            }
        }

        // Buttons are rebuilt on each call, so emptying the container first stops repeated calls
        // from stacking duplicates.
        itineraryButtonsContainer.removeAllViews()

        if (showAvailableServices) {
            // Inflated with attachToRoot false so the button gets the container's layout params
            // but is added explicitly below, after its text and listener are set.
            val disruptedExploreButton = LayoutInflater.from(this).inflate(R.layout.large_red_button, itineraryButtonsContainer, false)
            ViewUtils.setAccessibilityRoleWithHint(disruptedExploreButton, 1, "")
            disruptedExploreButton.findViewById<TextView>(R.id.largeRedButton).text = resources.getString(R.string.explore_your_stations_text)
            disruptedExploreButton.setOnClickListener(clickDebouncer.debounce(PresenterCallbackAction(this)))
            itineraryButtonsContainer.addView(disruptedExploreButton)
        }

        val bookingDetails = talteNex.bookingDetails
        // Booking details are bound with two actions: one to view the regular booking and one to
        // resolve the change-of-journey booking using the same bookingDetails.
        itineraryBookingDetailsView.updateTicketInformationUi(
            viewYourRegularBooking = SendTransactionAction(this),
            resolveCOJBooking = ResolveTransactionAction(this, bookingDetails),
            bookingDetails,
        )
        itineraryBookingDetailsView.visibility = View.VISIBLE

        // For bookings made in the app, change of journey enabled adds a cancel button unless the
        // ticket is digitally delivered, and disabled adds a manage booking button. Imported
        // bookings get the support card instead of either button.
        if (!talteNex.isThirdPartyImport) {
            if (isChangeOfJourneyEnabled) {
                if (fulfilment != TicketFulfilment.DIGITAL_DELIVERY) {
                    // This button keeps the label from the large_red_button layout, because no
                    // text is set on it, unlike the explore and manage buttons.
                    val cancelButton = LayoutInflater.from(this).inflate(R.layout.large_red_button, itineraryButtonsContainer, false)
                    ViewUtils.setAccessibilityRoleWithHint(cancelButton, 1, "")
                    cancelButton.setOnClickListener(clickDebouncer.debounce(CancelTransactionAction(this)))
                    itineraryButtonsContainer.addView(cancelButton)
                }
            } else {
                val manageButton = LayoutInflater.from(this).inflate(R.layout.large_red_button, itineraryButtonsContainer, false)
                ViewUtils.setAccessibilityRoleWithHint(manageButton, 1, "")
                manageButton.setOnClickListener(clickDebouncer.debounce(ViewTransactionAction(this)))
                manageButton.findViewById<TextView>(R.id.largeRedButton).text = resources.getString(R.string.manage_booking)
                itineraryButtonsContainer.addView(manageButton)
            }
        } else {
            with(itineraryImportedTicketSupport) {
                // A cancelled imported journey gets a bold 16sp title and a 24 red alert icon;
                // otherwise a book-weight 14sp title and a 20 question-mark icon tinted crimson.
                if (talteNex.isCancelled) {
                    setTitleStyle(
                        context.getString(R.string.journey_summary_cancelled_journey),
                        loadFont(R.font.gotham_bold, context),
                        16.0f,
                    )
                    findViewById<TextView>(R.id.itineraryImportedTicketSupportSubtitle).text = context.getString(R.string.journey_summary_imported_cancelled_journey_message)
                    setIconAndSize(R.drawable.ic_alert_red, 24)
                } else {
                    setTitleStyle(
                        context.getString(R.string.itinerary_imported_ticket_support_title),
                        loadFont(R.font.gotham_book, context),
                        14.0f,
                    )
                    findViewById<TextView>(R.id.itineraryImportedTicketSupportSubtitle).text = context.getString(R.string.itinerary_imported_ticket_support_subtitle)
                    setIconAndSize(R.drawable.ic_question_mark_in_circle, 20)
                    findViewById<ImageView>(R.id.itineraryImportedTicketSupportIcon).setColorFilter(ContextCompat.getColor(context, R.color.crimson))
                }
            }
            itineraryImportedTicketSupport.visibility = View.VISIBLE
        }
    }
}
