/*
 * Renders one journey leg: a travel-mode header, stations, operator, departure and arrival times,
 * a collapsible service-details table of facilities and dining, and a collapsible list of calling
 * points. bindLeg fills the leg fields and remembers the bound leg, so rebinding the same object
 * is skipped. bindCallingPoints is driven separately by update objects that carry the stop list
 * and a toggle state. Facility rows go through FacilityList, and stop rows are built into the
 * CallingPointsList holder, which records the last list shown so the same list is not rebuilt. The
 * expand and collapse methods only flip visibilities and chevron rotation on views that were
 * already inflated.
 */
package app.journey.ui

import app.booking.Logger2
import app.callbacks2.DelayCategory
import app.util.AccessibilityRole
import app.util.AppUtils
import app.util.ViewUtils
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import co.uk.peldemex.view.ClickableTextView
import co.uk.peldemex.view.CustomProgressView
import co.uk.peldemex.view.HtmlTextView
import core.model.sytero.JourneyStatus
import core.model.shared.EvreFenOption
import core.model.shared.LegTravelMode
import taltenex.CallingPointsToggleState
import taltenex.JourneyLegCallingPointsUpdate
import taltenex.JourneyTripLegInformation
import uk.co.icectoc.customer.R

/**
 * Represents a single leg of a journey.
 *
 * Binding the leg that is already shown does nothing.
 */
class JourneyTripLegView(context: Context) : ConstraintLayout(context) {
    private val facilitiesList: FacilityList
    private val callingPoints: CallingPointsList
    /**
     * Null until the first bindLeg; it is set near the end of bindLeg, after every view is filled.
     */
    internal var leg: JourneyTripLegInformation? = null
    private val logger = Logger2("JourneyTripLeg")

    init {
        // Attaching the layout to this view makes its children reachable by the findViewById calls
        // used throughout. This must run before the two helpers below, which look up their
        // containers among those children.
        LayoutInflater.from(context).inflate(R.layout.journey_info_trip_leg, this, true)
        facilitiesList = FacilityList(findViewById(R.id.serviceDetailsFacilitiesTableLayout))
        callingPoints = CallingPointsList(findViewById(R.id.callingPointsHolder))
    }

    /**
     * Replaces both times with the cancelled text in the cancelled style. The scheduled departure
     * and arrival are passed as the original times with the final flag true, the same call shape
     * used for cancelled calling points.
     */
    private fun setCancelled(leg: JourneyTripLegInformation) {
        AppUtils.setRevisedTime(
                findViewById(R.id.tripLegDepartureTime),
                resources.getString(R.string.journey_option_cancelled),
                R.style.TextAppearance_LNER_JourneyCancelled,
                findViewById(R.id.originalDepartureTime),
                leg.departureTime,
                true)
        AppUtils.setRevisedTime(
                findViewById(R.id.tripLegArrivalTime),
                resources.getString(R.string.journey_option_cancelled),
                R.style.TextAppearance_LNER_JourneyCancelled,
                findViewById(R.id.originalArrivalTime),
                leg.arrivalTime,
                true)
    }

    /**
     * In the collapsed state the toggle row stays visible, the stop list and the continuous line
     * are hidden, the top and bottom line segments are shown, and the chevron returns to 0
     * degrees. expandCallingPoints is its mirror image.
     */
    fun collapseCallingPoints() {
        findViewById<LinearLayout>(R.id.expandCallingPoints).visibility = VISIBLE
        findViewById<View>(R.id.journeyLine).visibility = GONE
        findViewById<View>(R.id.journeyLineTop).visibility = VISIBLE
        findViewById<View>(R.id.journeyLineBottom).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.callingPointsHolder).visibility = GONE
        findViewById<ImageView>(R.id.expandCallingPointsChevron).rotation = 0f
    }

    fun expandCallingPoints() {
        findViewById<LinearLayout>(R.id.expandCallingPoints).visibility = VISIBLE
        findViewById<View>(R.id.journeyLine).visibility = VISIBLE
        findViewById<View>(R.id.journeyLineTop).visibility = GONE
        findViewById<View>(R.id.journeyLineBottom).visibility = GONE
        findViewById<LinearLayout>(R.id.callingPointsHolder).visibility = VISIBLE
        findViewById<ImageView>(R.id.expandCallingPointsChevron).rotation = 180f
    }

    /**
     * Only switches visibility, the chevron angle (180 when open) and the toggle's spoken
     * description; the table contents come from bindLeg.
     */
    fun setServiceDetailsExpanded(expanded: Boolean) {
        if (expanded) {
            findViewById<LinearLayout>(R.id.expandServiceDetails)
                    .contentDescription =
                    context.getString(R.string.collapse_service_details_description)
            findViewById<LinearLayout>(R.id.serviceDetails).visibility = VISIBLE
            findViewById<ImageView>(R.id.expandServiceDetailsChevron).rotation = 180f
        } else {
            findViewById<LinearLayout>(R.id.expandServiceDetails)
                    .contentDescription = context.getString(R.string.service_details)
            findViewById<LinearLayout>(R.id.serviceDetails).visibility = GONE
            findViewById<ImageView>(R.id.expandServiceDetailsChevron).rotation = 0f
        }
    }

    /**
     * The check uses reference identity. A distinct but equal leg object is still rebound in full,
     * while passing the same instance again leaves the views untouched.
     */
    fun bindLeg(newLeg: JourneyTripLegInformation) {
        if (newLeg === leg) {
            return
        }
        // Set leg travel mode
        val modeName = findViewById<TextView>(R.id.headerText)
        val iconImage = findViewById<ImageView>(R.id.headerIcon)

        val travelMode = newLeg.mode
        val originStation = newLeg.originStation
        val destinationStation = newLeg.destinationStation

        // UNKNOWN is grouped with TRAIN. Any other mode, for example UNDERGROUND, falls to the
        // else branch.
        when (travelMode) {
            LegTravelMode.BUS, LegTravelMode.REPLACEMENT_BUS, LegTravelMode.SCHEDULED_BUS -> {
                findViewById<LinearLayout>(R.id.header).visibility = VISIBLE
                iconImage.background = context.getDrawable(R.drawable.ic_bus)
                modeName.text = context.getString(R.string.leg_type_bus_service)
            }
            LegTravelMode.FERRY -> {
                findViewById<LinearLayout>(R.id.header).visibility = VISIBLE
                iconImage.background = context.getDrawable(R.drawable.ic_ferry)
                modeName.text = context.getString(R.string.leg_type_ferry_service)
            }
            LegTravelMode.TRAIN, LegTravelMode.UNKNOWN -> {
                // Train and unknown are treated the same - an invisible travel mode header
                findViewById<LinearLayout>(R.id.header).visibility = GONE
            }
            else -> {
                // The exception is only built and logged, never thrown, so an unexpected mode
                // still binds the rest of the leg with the header hidden. The message carries the
                // mode and both stations.
                IllegalArgumentException("Unrecognised leg travel mode '$travelMode' " +
                        "($originStation to $destinationStation)")
                        .let {
                            logger.logExceptionWithDefaults(it)
                        }
                // Hide the travel mode header
                findViewById<LinearLayout>(R.id.header).visibility = GONE
            }
        }

        findViewById<TextView>(R.id.textDepartureStation).text = originStation
        findViewById<TextView>(R.id.destinationStation).text = destinationStation
        // A missing operator sets empty text rather than leaving text from a previously bound leg.
        findViewById<TextView>(R.id.trainOperator).text = newLeg.trainOperator?.name ?: ""
        val status = newLeg.status
        if (status == JourneyStatus.CANCELLED) {
            // Both the departure and arrival time should be replaced with "Cancelled"
            setCancelled(newLeg)
        } else {
            // Note the argument order: the real time goes into setTimeText's originalTime slot and
            // the scheduled time into newTime. Only a status other than CANCELLED reaches here.
            setTimeText(
                    status,
                    newLeg.departureRealTime,
                    newLeg.departureTime,
                    findViewById(R.id.tripLegDepartureTime),
                    findViewById(R.id.originalDepartureTime)
            )
            setTimeText(
                    status,
                    newLeg.arrivalRealTime,
                    newLeg.arrivalTime,
                    findViewById(R.id.tripLegArrivalTime),
                    findViewById(R.id.originalArrivalTime)
            )
        }

        // isLner() is only called for a non-null operator; a null operator compares false and
        // hides the logo.
        findViewById<ImageView>(R.id.trainOperatorLogo).visibility =
                if (newLeg.trainOperator?.isLner() == true) VISIBLE else GONE

        val facilities = newLeg.facilities
        val diningOption = newLeg.evreFenOption
        // The service-details toggle and its separator appear only when there is at least one
        // facility or a dining option other than NONE. For example, with no facilities but DELI
        // dining, the toggle shows and the table holds only the dining row.
        if (facilities.isEmpty() && diningOption == EvreFenOption.NONE) {
            findViewById<LinearLayout>(R.id.expandServiceDetails).visibility = GONE
            findViewById<View>(R.id.serviceDetailsSeparator).visibility = GONE
        } else {
            findViewById<LinearLayout>(R.id.expandServiceDetails).visibility = VISIBLE
            findViewById<View>(R.id.serviceDetailsSeparator).visibility = VISIBLE
            // populate clears the table before adding facility rows, so it has to run before the
            // dining row is appended below. As a result the dining row always ends up last.
            facilitiesList.populate(facilities)

            // Populate dining data
            if (diningOption != EvreFenOption.NONE) {
                // The row is inflated with the table as parent for its layout parameters but is
                // not attached; addView below attaches it.
                val diningItem =
                        LayoutInflater.from(facilitiesList.table.context)
                                .inflate(
                                        R.layout.journey_info_dining_item,
                                        facilitiesList.table,
                                        false
                                )
                val details = newLeg.evreFenOptionDetails
                diningItem.findViewById<TextView>(R.id.diningOptionLabel).text = details.name

                // The when is used as an expression over the enum, so it must cover every value.
                // The four fixed options use app strings (SPECIAL uses the brunch text), while the
                // two configurable ones take the leg's option-details description. The NONE branch
                // yields null but is not reached here because of the enclosing check.
                val description = when (diningOption) {
                    EvreFenOption.DINE -> facilitiesList.table.context.getString(
                            R.string.first_class_dining_dine_description
                    )
                    EvreFenOption.DISH -> facilitiesList.table.context.getString(
                            R.string.first_class_dining_dish_description
                    )
                    EvreFenOption.DELI -> facilitiesList.table.context.getString(
                            R.string.first_class_dining_deli_description
                    )
                    EvreFenOption.SPECIAL -> facilitiesList.table.context.getString(
                            R.string.first_class_dining_brunch_description
                    )
                    EvreFenOption.CONFIGURABLE1 -> details.description
                    EvreFenOption.CONFIGURABLE2 -> details.description
                    EvreFenOption.NONE -> null
                }

                // The same text also serves as the row's spoken description.
                diningItem.findViewById<TextView>(R.id.diningOptionDescription).text = description
                diningItem.contentDescription = description
                facilitiesList.table.addView(diningItem)
            }
        }

        val additionalFacilitiesInformation = newLeg.additionalFacilitiesInformation
        // Null or whitespace-only text hides the HTML view; otherwise the HTML is set before the
        // view is made visible.
        if (additionalFacilitiesInformation.isNullOrBlank()) {
            findViewById<HtmlTextView>(R.id.additionalFacilitiesInformation).visibility = GONE
        } else {
            findViewById<HtmlTextView>(R.id.additionalFacilitiesInformation)
                    .setHtml(additionalFacilitiesInformation)
            findViewById<HtmlTextView>(R.id.additionalFacilitiesInformation).visibility = VISIBLE
        }

        // Recorded only after the views are filled, so the identity check at the top matches a leg
        // that was fully bound.
        leg = newLeg
        // Marks the service-details toggle as a button for accessibility services, with an empty
        // hint.
        ViewUtils.setAccessibilityRoleWithHint(
                findViewById<LinearLayout>(R.id.expandServiceDetails),
                AccessibilityRole.A11yButton,
                "")
        // Seat reservations are not shown
        findViewById<View>(R.id.seatReservationsSeparator).visibility = GONE
        findViewById<LinearLayout>(R.id.seatReservations).visibility = GONE
    }

    /**
     * Rebuilds the stop rows only when the list reference changes, then applies the toggle state
     * to the line segments, chevron, toggle text and loading indicator. An update that carries the
     * same list, for example to show LOADING, keeps the stop views built earlier.
     */
    fun bindCallingPoints(update: JourneyLegCallingPointsUpdate) {
        // A null list is treated as empty when building rows; the EXPANDED branch below checks the
        // raw update list separately.
        val points = update.callingPoints.orEmpty()
        // Only rebuild the stop views when a different list is given
        if (points !== callingPoints.shownCallingPoints) {
            // Old stop rows are removed first so a changed list never leaves rows from the
            // previous one.
            val pointsHolder = callingPoints.layout
            pointsHolder.removeAllViews()
            for (point in points) {
                val pointView = LayoutInflater.from(pointsHolder.context)
                        .inflate(R.layout.journey_info_calling_point, pointsHolder, false)
                pointView.findViewById<TextView>(R.id.stopStation).text = point.station
                val isCancelled = point.status == JourneyStatus.CANCELLED
                // A DELAYED stop is shown as revised only when its real time differs from the
                // schedule or is empty. For example, DELAYED with scheduled 10:00 and real 10:04
                // takes the revised branch, while DELAYED with both at 10:00 falls through to the
                // plain scheduled time.
                val isDelayed = point.status == JourneyStatus.DELAYED &&
                        (point.scheduledTime != point.realTime || point.realTime.isEmpty())
                // The two flags exclude each other, since each tests a different status value. Any
                // other case shows the scheduled time in the normal style.
                when {
                    isCancelled -> AppUtils.setRevisedTime(
                            pointView.findViewById(R.id.stopTime),
                            pointView.resources.getString(R.string.journey_option_cancelled),
                            R.style.TextAppearance_LNER_JourneyCancelled,
                            pointView.findViewById(R.id.originalStopTime),
                            point.scheduledTime, true)
                    isDelayed -> AppUtils.setRevisedTime(
                            pointView.findViewById(R.id.stopTime),
                            point.realTime,
                            R.style.TextAppearance_LNER_RealJourneyTime,
                            pointView.findViewById(R.id.originalStopTime),
                            point.scheduledTime, false)
                    else -> AppUtils.setScheduledTime(
                            pointView.findViewById(R.id.stopTime),
                            point.scheduledTime,
                            R.style.TextAppearance_LNER_JourneyTime,
                            pointView.findViewById(R.id.originalStopTime))
                }
                // Each row is freshly inflated, so the stop type only needs to be made visible
                // when text exists and never needs hiding.
                point.stopTypeText?.let {
                    pointView.findViewById<TextView>(R.id.stopType).visibility = VISIBLE
                    pointView.findViewById<TextView>(R.id.stopType).text = it
                }

                pointsHolder.addView(pointView)
            }
            // Stored after the rows are built, so the next call with the same list instance skips
            // the rebuild.
            callingPoints.shownCallingPoints = points
        }
        // HIDDEN and COLLAPSED are drawn the same way. Each branch sets both the toggle text and
        // the loading indicator visibility, so a previous LOADING state does not linger.
        when (update.callingPointsToggleState) {
            CallingPointsToggleState.HIDDEN, CallingPointsToggleState.COLLAPSED -> {
                findViewById<ClickableTextView>(R.id.expandCallingPointsText).visibility = VISIBLE
                findViewById<CustomProgressView>(R.id.callingPointsLoadingIndicator).visibility =
                        GONE
                collapseCallingPoints()
                findViewById<ClickableTextView>(R.id.expandCallingPointsText).text =
                        resources.getString(R.string.see_all_calling_points)
            }
            CallingPointsToggleState.EXPANDED -> {
                findViewById<ClickableTextView>(R.id.expandCallingPointsText).visibility = VISIBLE
                findViewById<CustomProgressView>(R.id.callingPointsLoadingIndicator).visibility =
                        GONE
                // With no stops, the toggle row is hidden and only the continuous journey line is
                // shown; the toggle text keeps whatever it held before.
                if (update.callingPoints.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.callingPointsHolder).visibility = GONE
                    findViewById<LinearLayout>(R.id.expandCallingPoints).visibility = GONE
                    findViewById<View>(R.id.journeyLineTop).visibility = GONE
                    findViewById<View>(R.id.journeyLineBottom).visibility = GONE
                    findViewById<View>(R.id.journeyLine).visibility = VISIBLE
                } else {
                    expandCallingPoints()
                    findViewById<ClickableTextView>(R.id.expandCallingPointsText).text =
                            resources.getString(R.string.hide_calling_points)
                }
            }
            // While loading, the list area is opened and the toggle text is swapped for the
            // progress indicator.
            CallingPointsToggleState.LOADING -> {
                expandCallingPoints()
                findViewById<ClickableTextView>(R.id.expandCallingPointsText).visibility = GONE
                findViewById<CustomProgressView>(R.id.callingPointsLoadingIndicator).visibility =
                        VISIBLE
            }
            // On failure the list collapses and the toggle text shows the unavailable message.
            CallingPointsToggleState.ERROR -> {
                findViewById<ClickableTextView>(R.id.expandCallingPointsText).visibility = VISIBLE
                findViewById<CustomProgressView>(R.id.callingPointsLoadingIndicator).visibility =
                        GONE
                collapseCallingPoints()
                findViewById<ClickableTextView>(R.id.expandCallingPointsText)
                        .text = resources.getString(
                        R.string.error_calling_points_unavailable
                )
            }
        }
    }

    /**
     * Null until bindLeg has run once.
     */
    val legId get() = leg?.legId

    companion object {
        /**
         * When status is DELAYED and the two times differ, passes originalTime as the displayed
         * text and newTime into the original-time slot of setRevisedTime; otherwise shows newTime
         * through setScheduledTime. For example, DELAYED with 10:07 and 10:00 calls
         * setRevisedTime(textView, "10:07", real-time style, originalTextView, "10:00", false).
         * Any other status, or equal times, calls setScheduledTime with "10:00".
         */
        fun setTimeText(
            status: JourneyStatus,
            originalTime: String,
            newTime: String,
            textView: TextView,
            originalTextView: TextView
        ) {
            if (status == JourneyStatus.DELAYED && originalTime != newTime) {
                AppUtils.setRevisedTime(
                        textView,
                        originalTime,
                        R.style.TextAppearance_LNER_RealJourneyTime,
                        originalTextView,
                        newTime,
                        false
                )
            } else {
                AppUtils.setScheduledTime(
                        textView,
                        newTime,
                        R.style.TextAppearance_LNER_JourneyTime,
                        originalTextView
                )
            }
        }
    }
}
