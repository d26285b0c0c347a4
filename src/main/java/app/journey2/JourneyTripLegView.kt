/*
 * Renders one leg of a journey into an inflated layout: stations, travel-mode header, operator,
 * scheduled and revised times, platforms, delay or cancellation reason, facilities and an
 * expandable list of calling points. Callers drive it through separate binders. bindLeg fills the
 * static details and remembers the leg, bindJourneyInfo overlays live information when the leg
 * carries it, and setCallingPoints rebuilds the calling-point rows and applies the toggle state.
 * bindLeg and bindJourneyInfo both write to the departure and arrival time views, so whichever
 * runs later decides what those views show. Most binders set visibility both ways, so binding a
 * different leg into the same view replaces earlier state rather than adding to it.
 */
package app.journey2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView
import app.booking.Logger2
import app.journey.ui.FacilityList
import app.journey.util.JourneyUtil
import app.util.AppUtils
import app.util.JourneyCardBinder
import app.util.ViewUtils as TalkbackUtils
import co.uk.peldemex.view.ClickableTextView
import co.uk.peldemex.view.CustomProgressView
import co.uk.peldemex.view.HtmlTextView
import core.model.sytero.JourneyStatus
import core.model.shared.LegTravelMode
import journey2.LegCallingPointsUpdate
import journey2.LiveLegInformation
import app.obvivio.LiveArrivalStatus as ArrivalStatus
import taltenex.JourneyTripLegInformation
import taltenex.CallingPointsToggleState
import app.itinerary.JourneyLegCallingPointsToggleState
import androidx.core.content.ContextCompat as a_2
import uk.co.icectoc.customer.R

/**
 * Built only in code, through the single Context constructor; the layout is inflated straight into
 * this LinearLayout.
 */
class JourneyTripLegView : LinearLayout {
    /**
     * Fills the facilities table from a leg's facility list; bindLeg populates it only when that
     * list is non-empty.
     */
    private val facilitiesAdapter: FacilityList
    /**
     * Holds the calling-points container and the list last rendered into it. setCallingPoints
     * compares against that list by reference to decide whether to rebuild the rows.
     */
    private val callingPointsAdapter: JourneyCardHolder

    /**
     * The last leg passed to bindLeg, set only after its views are filled. It backs legId and lets
     * a call with an equal leg skip rebinding.
     */
    private var currentLeg: JourneyTripLegInformation? = null
    private val logger = Logger2("JourneyTripLeg")

    /**
     * Null until bindLeg has completed at least once.
     */
    val legId: String?
        get() {
            return currentLeg?.legId
        }

    constructor(context: Context) : super(context) {
        // Inflating with attachToRoot true returns this view itself, so lookups on view and on
        // this find the same children.
        val view = LayoutInflater.from(context).inflate(R.layout.journey_info_trip_leg, this, true)

        val facilitiesTable = view.findViewById<TableLayout>(R.id.serviceDetailsFacilitiesTableLayout)
        facilitiesAdapter = FacilityList(facilitiesTable)

        val callingPointsHolder = view.findViewById<LinearLayout>(R.id.callingPointsHolder)
        callingPointsAdapter = JourneyCardHolder(callingPointsHolder)
    }

    /**
     * Used instead of setTimeWithStatus when the whole leg is cancelled. Both time views get the
     * cancelled label in the cancelled style, the scheduled times are passed as the originals, and
     * the final flag is true for both.
     */
    private fun setCancelled(leg: JourneyTripLegInformation) {
        var leftHandText = resources.getString(R.string.journey_option_cancelled)
        findViewById<TextView>(R.id.tripLegDepartureTime).let {
            AppUtils.setRevisedTime(
                it,
                leftHandText,
                R.style.TextAppearance_LNER_JourneyCancelled,
                findViewById(R.id.originalDepartureTime),
                leg.departureTime,
                true
            )
        }

        leftHandText = resources.getString(R.string.journey_option_cancelled)
        findViewById<TextView>(R.id.tripLegArrivalTime).let {
            AppUtils.setRevisedTime(
                it,
                leftHandText,
                R.style.TextAppearance_LNER_JourneyCancelled,
                findViewById(R.id.originalArrivalTime),
                leg.arrivalTime,
                true
            )
        }
    }

    /**
     * Hides all six platform views first. As a result, a null live leg, a cancelled delay status
     * or an arrival status of NO_REPORT leaves every platform view hidden. obviVioArrivalStatus
     * holds an int, so it is compared against the enum's ordinal.
     */
    private fun setUpPlatforms(liveLeg: LiveLegInformation?) {
        findViewById<LinearLayout>(R.id.arrivalPlatformContainer).visibility = GONE
        findViewById<TextView>(R.id.originalArrivalPlatform).visibility = GONE
        findViewById<TextView>(R.id.currentArrivalPlatform).visibility = GONE
        findViewById<LinearLayout>(R.id.departurePlatformContainer).visibility = GONE
        findViewById<TextView>(R.id.originalDeparturePlatform).visibility = GONE
        findViewById<TextView>(R.id.currentDeparturePlatform).visibility = GONE

        if (liveLeg == null) {
            return
        }

        if (liveLeg.obviVioDelayStatus == DelayStatus.CANCELLED ||
            liveLeg.obviVioArrivalStatus == ArrivalStatus.NO_REPORT.ordinal
        ) {
            return
        }

        val context = context
        // The same helper binds each side from its current and original platform into that side's
        // container; the final argument is 1 here and 2 for the arrival call.
        JourneyUtil.bindStationNames(
            context,
            findViewById(R.id.currentDeparturePlatform),
            liveLeg.currentDeparturePlatform,
            findViewById(R.id.originalDeparturePlatform),
            liveLeg.originalDeparturePlatform,
            findViewById(R.id.departurePlatformContainer),
            1
        )

        JourneyUtil.bindStationNames(
            context,
            findViewById(R.id.currentArrivalPlatform),
            liveLeg.currentArrivalPlatform,
            findViewById(R.id.originalArrivalPlatform),
            liveLeg.originalArrivalPlatform,
            findViewById(R.id.arrivalPlatformContainer),
            2
        )
    }

    /**
     * Keeps the toggle row visible, swaps the continuous journey line for its top and bottom
     * segments, hides the rows and turns the chevron back to 0 degrees.
     */
    fun collapseCallingPoints() {
        findViewById<LinearLayout>(R.id.expandCallingPoints).visibility = VISIBLE
        findViewById<View>(R.id.journeyLine).visibility = GONE
        findViewById<View>(R.id.journeyLineTop).visibility = VISIBLE
        findViewById<View>(R.id.journeyLineBottom).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.callingPointsHolder).visibility = GONE
        findViewById<ImageView>(R.id.expandCallingPointsChevron).rotation = 0f
    }

    /**
     * Mirrors collapseCallingPoints, with the chevron at 180 degrees. setCallingPoints hides the
     * toggle row afterwards for an expanded but empty list.
     */
    fun expandCallingPoints() {
        findViewById<LinearLayout>(R.id.expandCallingPoints).visibility = VISIBLE
        findViewById<View>(R.id.journeyLine).visibility = VISIBLE
        findViewById<View>(R.id.journeyLineTop).visibility = GONE
        findViewById<View>(R.id.journeyLineBottom).visibility = GONE
        findViewById<LinearLayout>(R.id.callingPointsHolder).visibility = VISIBLE
        findViewById<ImageView>(R.id.expandCallingPointsChevron).rotation = 180f
    }

    /**
     * Overlays live data on a leg. When the leg has no live information it returns before touching
     * any view, so whatever bindLeg wrote stays in place.
     */
    fun bindJourneyInfo(leg: JourneyTripLegInformation) {
        val liveLegInformation =
            leg.liveLegInformation ?: return

        findViewById<TextView>(R.id.tripLegDuration).text = leg.duration

        findViewById<TextView>(R.id.numberOfStops).let {
            val stops = liveLegInformation.stops
            // Chooses the label by stop count: 0 gives the direct label, 1 the single-stop label,
            // and for example 3 gives the multi-stop format filled with "3".
            when (stops.size) {
                0 -> it.text = context.getString(R.string.direct_leg)
                1 -> it.text = context.getString(R.string.one_stop_leg)
                else -> it.text = context.getString(R.string.multi_stop_leg, stops.size.toString())
            }
            it.visibility = VISIBLE
        }

        findViewById<LinearLayout>(R.id.durationHeader).visibility = VISIBLE
        findViewById<View>(R.id.durationHeaderSeparator).visibility = VISIBLE

        setUpPlatforms(liveLegInformation)

        val delayMinutesString = liveLegInformation.delayDurationString

        val delayStatus = liveLegInformation.obviVioDelayStatus
        JourneyCardBinder.bindDelayBubble(this, delayStatus, delayMinutesString, null)

        // A cancelled leg shows its cancellation reason in the reason row; every other status uses
        // the delay reason.
        val delayReason = if (delayStatus == DelayStatus.CANCELLED) {
            liveLegInformation.cancellationReason
        } else {
            liveLegInformation.delayReason
        }

        // The reason row is hidden first; a null or blank reason keeps it hidden, and statuses
        // other than the three below never show it.
        findViewById<LinearLayout>(R.id.tripLegDelayReason).visibility = GONE
        // Only the cancelled branch sets an image, so the image is cleared here. Without this, a
        // view rebound from a cancelled leg to a delayed one would keep the alert image over the
        // delay bubble.
        findViewById<ImageView>(R.id.delayReasonIcon).setImageDrawable(null)
        if (!delayReason.isNullOrBlank()) {
            when (delayStatus) {
                DelayStatus.MINOR_DELAY -> {
                    findViewById<TextView>(R.id.delayReasonText).text = delayReason
                    findViewById<ImageView>(R.id.delayReasonIcon).background =
                        a_2.getDrawable(context, R.drawable.minor_delay_bubble)
                    findViewById<LinearLayout>(R.id.tripLegDelayReason).visibility =
                        VISIBLE
                }
                DelayStatus.MAJOR_DELAY -> {
                    findViewById<TextView>(R.id.delayReasonText).text = delayReason
                    findViewById<ImageView>(R.id.delayReasonIcon).background =
                        a_2.getDrawable(context, R.drawable.major_delay_bubble)
                    findViewById<LinearLayout>(R.id.tripLegDelayReason).visibility =
                        VISIBLE
                }
                // Only this case adds the alert image on top of the bubble background.
                DelayStatus.CANCELLED -> {
                    findViewById<TextView>(R.id.delayReasonText).text = delayReason
                    findViewById<ImageView>(R.id.delayReasonIcon).background =
                        a_2.getDrawable(context, R.drawable.cancelled_bubble)
                    findViewById<ImageView>(R.id.delayReasonIcon).setImageResource(R.drawable.ic_alert_white)
                    findViewById<LinearLayout>(R.id.tripLegDelayReason).visibility =
                        VISIBLE
                }
                else -> {
                }
            }
        }

        val scheduledArrivalTime = leg.arrivalTime
        val scheduledDepartureTime = leg.departureTime

        val context = context

        // When stops is empty, firstOrNull yields null and that null is passed as the calling
        // point. The first stop drives the departure side with the estimated departure time,
        // overwriting what bindLeg wrote to the same views.
        liveLegInformation.stops.firstOrNull().apply {
            val estimatedDepartureTime = liveLegInformation.estimatedDepartureFormattedTime
            JourneyUtil.bindCallingPoint(
                context,
                this,
                scheduledDepartureTime,
                estimatedDepartureTime,
                findViewById(R.id.originalDepartureTime),
                findViewById(R.id.tripLegDepartureTime),
                findViewById(R.id.departTextView),
                findViewById(R.id.departureCancelledTextView),
                1
            )
        }

        // The last stop drives the arrival side; when there is a single stop, that same object
        // serves both sides.
        liveLegInformation.stops.lastOrNull().apply {
            val estimatedArrivalTime = liveLegInformation.estimatedArrivalFormattedTime
            JourneyUtil.bindCallingPoint(
                context,
                this,
                scheduledArrivalTime,
                estimatedArrivalTime,
                findViewById(R.id.originalArrivalTime),
                findViewById(R.id.tripLegArrivalTime),
                findViewById(R.id.arriveTextView),
                findViewById(R.id.arrivalCancelledTextView),
                2
            )
        }
    }

    /**
     * Fills the leg's static details. The == check uses the leg's equals, so binding an equal leg
     * again returns before any view changes.
     */
    fun bindLeg(leg: JourneyTripLegInformation) {
        if (leg == currentLeg) {
            return
        }

        val mode: LegTravelMode = leg.mode
        val destinationStation: String = leg.destinationStation
        val originStation: String = leg.originStation

        // Every bus variant and the ferry get a visible header with an icon and a label; train and
        // UNKNOWN hide it. Any other mode is logged as an IllegalArgumentException without being
        // thrown, and the header is hidden.
        when (mode) {
            LegTravelMode.BUS, LegTravelMode.REPLACEMENT_BUS, LegTravelMode.SCHEDULED_BUS -> {
                findViewById<LinearLayout>(R.id.header).visibility = VISIBLE
                findViewById<ImageView>(R.id.headerIcon)
                    .background = context.getDrawable(R.drawable.ic_bus)
                findViewById<TextView>(R.id.headerText)
                    .text = context.getString(R.string.leg_type_bus_service)
            }
            LegTravelMode.FERRY -> {
                findViewById<LinearLayout>(R.id.header).visibility = VISIBLE
                findViewById<ImageView>(R.id.headerIcon)
                    .background = context.getDrawable(R.drawable.ic_ferry)
                findViewById<TextView>(R.id.headerText)
                    .text = context.getString(R.string.leg_type_ferry_service)
            }
            LegTravelMode.TRAIN, LegTravelMode.UNKNOWN -> {
                findViewById<LinearLayout>(R.id.header).visibility = GONE
            }
            else -> {
                val exception = IllegalArgumentException("Unrecognised leg travel mode '$mode' ($originStation to $destinationStation)")
                logger.logException(exception)
                findViewById<LinearLayout>(R.id.header).visibility = GONE
            }
        }

        findViewById<TextView>(R.id.textDepartureStation).text = originStation
        findViewById<TextView>(R.id.destinationStation).text = destinationStation

        val operator = leg.trainOperator

        // A missing operator sets empty text, so no name from an earlier leg stays on screen.
        findViewById<TextView>(R.id.trainOperator).text = operator?.name ?: ""
        val status = leg.status
        // A cancelled leg gets the cancelled labels on both times. Otherwise each time goes
        // through setTimeWithStatus with its real and scheduled strings.
        if (status == JourneyStatus.CANCELLED) {
            setCancelled(leg)
        } else {
            findViewById<TextView>(R.id.tripLegDepartureTime).let {
                setTimeWithStatus(
                    status,
                    leg.departureRealTime,
                    leg.departureTime,
                    it,
                    findViewById(R.id.originalDepartureTime)
                )
            }

            findViewById<TextView>(R.id.tripLegArrivalTime).let {
                setTimeWithStatus(
                    status,
                    leg.arrivalRealTime,
                    leg.arrivalTime,
                    it,
                    findViewById(R.id.originalArrivalTime)
                )
            }
        }

        // The logo shows only when an operator exists and its operator check returns true; a null
        // operator hides it.
        findViewById<ImageView>(R.id.trainOperatorLogo).visibility =
            if (operator?.isLner() == true) {
                VISIBLE
            } else {
                GONE
            }

        val facilities = leg.facilities

        // Empty facilities hide both the expand row and its separator, and the table is not
        // repopulated.
        if (facilities.isEmpty()) {
            findViewById<LinearLayout>(R.id.expandServiceDetails).visibility = GONE
            findViewById<View>(R.id.serviceDetailsSeparator).visibility = GONE
        } else {
            findViewById<LinearLayout>(R.id.expandServiceDetails).visibility = VISIBLE
            findViewById<View>(R.id.serviceDetailsSeparator).visibility = VISIBLE
            facilitiesAdapter.populate(facilities)
        }

        val additionalFacilitiesInformation = leg.additionalFacilitiesInformation
        // Null or blank extra text hides the HTML view; otherwise the text is set as HTML and the
        // view is shown.
        if (additionalFacilitiesInformation.isNullOrBlank()) {
            findViewById<HtmlTextView>(R.id.additionalFacilitiesInformation).visibility = GONE
        } else {
            findViewById<HtmlTextView>(R.id.additionalFacilitiesInformation).html =
                additionalFacilitiesInformation
            findViewById<HtmlTextView>(R.id.additionalFacilitiesInformation).visibility = VISIBLE
        }
        findViewById<TextView>(R.id.seatReservationsSeats).text = leg.reservationText

        // Stored only after the views above are set, so an exception earlier in this method leaves
        // the previous leg recorded and an equal leg is not skipped on the next call.
        currentLeg = leg

        // Applies the accessibility role with an empty hint to the expand row on each bind that
        // gets this far.
        TalkbackUtils.setAccessibilityRoleWithHint(
            findViewById(R.id.expandServiceDetails), 1, ""
        )
    }

    /**
     * The content description follows the state: when expanded it holds the collapse description,
     * otherwise the plain service-details label. The chevron turns to 180 or back to 0 degrees to
     * match.
     */
    fun setServiceDetailsExpanded(isExpanded: Boolean) {
        if (isExpanded) {
            findViewById<LinearLayout>(R.id.expandServiceDetails).contentDescription =
                context.getString(R.string.collapse_service_details_description)
            findViewById<LinearLayout>(R.id.serviceDetails).visibility = VISIBLE
            findViewById<ImageView>(R.id.expandServiceDetailsChevron).rotation = 180f
        } else {
            findViewById<LinearLayout>(R.id.expandServiceDetails).contentDescription =
                context.getString(R.string.service_details)
            findViewById<LinearLayout>(R.id.serviceDetails).visibility = GONE
            findViewById<ImageView>(R.id.expandServiceDetailsChevron).rotation = 0f
        }
    }

    /**
     * Rebuilds the calling-point rows only when a different list instance arrives, and a null list
     * is treated as empty. Passing the same list again skips inflation and goes straight to the
     * toggle state.
     */
    fun setCallingPoints(leg: LegCallingPointsUpdate) {
        val callingPoints = leg.callingPoints ?: listOf()

        // !== compares references, so an equal but newly built list still triggers a full rebuild.
        if (callingPoints !== callingPointsAdapter.cards) {

            callingPointsAdapter.container.let {
                it.removeAllViews()

                // Inflates one row per calling point, in list order. attachToRoot is false, so the
                // addView call below is what attaches each row.
                for (callingPoint in callingPoints) {
                    val v = LayoutInflater.from(it.context)
                        .inflate(R.layout.journey_info_calling_point, it, false)

                    v.findViewById<TextView>(R.id.stopStation).text = callingPoint.stationName

                    val scheduledTime = callingPoint.scheduledTime
                    val realTime = callingPoint.realTime
                    val delayStatus = callingPoint.delayStatus
                    val isCancelled = delayStatus == DelayStatus.CANCELLED
                    val isRealTimeChange =
                        delayStatus == DelayStatus.DELAYED && scheduledTime != realTime && realTime != null
                    val isDelayed = delayStatus == DelayStatus.MINOR_DELAY

                    // The order of the branches matters. A cancelled point comes first, then
                    // MINOR_DELAY shows the delayed label, then a DELAYED point with a different,
                    // non-null real time. For example, DELAYED with scheduled 10:00 and real 10:05
                    // shows 10:05 in the real-time style with 10:00 as the original, while a null
                    // real time falls through to the plain scheduled time. A null scheduled time
                    // becomes an empty string in every branch.
                    when {
                        isCancelled -> {
                            AppUtils.setRevisedTime(
                                v.findViewById(R.id.stopTime),
                                v.resources.getString(R.string.calling_point_cancelled),
                                R.style.TextAppearance_LNER_JourneyCancelled,
                                v.findViewById(R.id.originalStopTime),
                                scheduledTime ?: "",
                                true
                            )
                        }
                        isDelayed -> {
                            AppUtils.setRevisedTime(
                                v.findViewById(R.id.stopTime),
                                v.resources.getString(R.string.calling_point_delayed),
                                R.style.TextAppearance_LNER_JourneyCancelled,
                                v.findViewById(R.id.originalStopTime),
                                scheduledTime ?: "",
                                false
                            )
                        }
                        isRealTimeChange -> {
                            AppUtils.setRevisedTime(
                                v.findViewById(R.id.stopTime),
                                realTime ?: "",
                                R.style.TextAppearance_LNER_RealJourneyTime,
                                v.findViewById(R.id.originalStopTime),
                                scheduledTime ?: "",
                                false
                            )
                        }
                        else -> {
                            AppUtils.setScheduledTime(
                                v.findViewById<TextView>(R.id.stopTime),
                                scheduledTime ?: "",
                                R.style.TextAppearance_LNER_JourneyTime,
                                v.findViewById(R.id.originalStopTime)
                            )
                        }
                    }

                    it.addView(v)
                }

                // Recorded only after every row is added, so the next call with this same
                // reference skips the rebuild.
                callingPointsAdapter.cards = callingPoints
            }
        }

        // The toggle state is applied on every call, even when the rows were not rebuilt.
        // The state arrives as the itinerary's toggle code (its ordinal).
        when (CallingPointsToggleState.valueOf(JourneyLegCallingPointsToggleState.values()[leg.callingPointsToggleState].name)) {
            // LOADING expands the section but replaces the toggle text with the progress
            // indicator.
            CallingPointsToggleState.LOADING -> {
                expandCallingPoints()
                findViewById<ClickableTextView>(R.id.expandCallingPointsText).visibility = GONE
                findViewById<CustomProgressView>(R.id.callingPointsLoadingIndicator).visibility =
                    VISIBLE
            }
            // COLLAPSED and HIDDEN render the same way: collapsed lines, and toggle text offering
            // to show all calling points.
            CallingPointsToggleState.COLLAPSED, CallingPointsToggleState.HIDDEN -> {
                findViewById<ClickableTextView>(R.id.expandCallingPointsText).visibility =
                    VISIBLE
                findViewById<CustomProgressView>(R.id.callingPointsLoadingIndicator).visibility =
                    GONE
                collapseCallingPoints()
                findViewById<ClickableTextView>(R.id.expandCallingPointsText).text =
                    resources.getString(
                        R.string.see_all_calling_points
                    )
            }
            // When expanded with no calling points, the view falls back to the layout without a
            // toggle. Otherwise the rows are shown and the toggle text offers to hide them.
            CallingPointsToggleState.EXPANDED -> {
                findViewById<ClickableTextView>(R.id.expandCallingPointsText).visibility =
                    VISIBLE
                findViewById<CustomProgressView>(R.id.callingPointsLoadingIndicator).visibility =
                    GONE
                if (callingPoints.isEmpty()) {
                    // No calling points: hide the toggle and show a single continuous journey line.
                    findViewById<LinearLayout>(R.id.callingPointsHolder).visibility = GONE
                    findViewById<LinearLayout>(R.id.expandCallingPoints).visibility = GONE
                    findViewById<View>(R.id.journeyLineTop).visibility = GONE
                    findViewById<View>(R.id.journeyLineBottom).visibility = GONE
                    findViewById<View>(R.id.journeyLine).visibility =
                        VISIBLE
                } else {
                    expandCallingPoints()
                    findViewById<ClickableTextView>(R.id.expandCallingPointsText).text =
                        resources.getString(R.string.hide_calling_points)
                }
            }
            // An error collapses the section and puts the unavailable message in the toggle text,
            // keeping the toggle visible.
            CallingPointsToggleState.ERROR -> {
                findViewById<ClickableTextView>(R.id.expandCallingPointsText).visibility =
                    VISIBLE
                findViewById<CustomProgressView>(R.id.callingPointsLoadingIndicator).visibility =
                    GONE
                collapseCallingPoints()
                findViewById<ClickableTextView>(R.id.expandCallingPointsText).text =
                    resources.getString(
                        R.string.error_calling_points_unavailable
                    )
            }
        }
    }

    companion object {

        const val DEFAULT_VALUE = 0

        /**
         * Shows a revised time only when the status is DELAYED and the two strings differ. For
         * example, DELAYED with scheduled 10:00 and real 10:07 shows 10:07 in the real-time style
         * with 10:00 as the original. DELAYED with both set to 10:00, or any other status, shows
         * just the scheduled time.
         */
        fun setTimeWithStatus(
            status: JourneyStatus,
            realTime: String,
            scheduledTime: String,
            realView: TextView,
            scheduledView: TextView
        ) {
            if (status == JourneyStatus.DELAYED && scheduledTime != realTime) {
                AppUtils.setRevisedTime(
                    realView,
                    realTime,
                    R.style.TextAppearance_LNER_RealJourneyTime,
                    scheduledView,
                    scheduledTime,
                    false
                )
            } else {
                AppUtils.setScheduledTime(
                    realView,
                    scheduledTime,
                    R.style.TextAppearance_LNER_JourneyTime,
                    scheduledView
                )
            }
        }
    }
}
