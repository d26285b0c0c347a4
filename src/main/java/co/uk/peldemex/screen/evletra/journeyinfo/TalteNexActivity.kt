/*
 * Journey information screen that shows a journey card with stations, duration and scheduled or
 * revised times, followed by a list of trip and transfer legs and either a journey alerts entry or
 * a list of bulletins. JourneyInfoPresenter is created in onCreate, attached in onStart and
 * detached in onStop, and it pushes content through the JourneyInfoView methods. showFlexiServices
 * rebuilds the leg views and seeds two per-leg maps. showCallingPoints relies on that seeding: it
 * compares each update against lastLegsByKey and rebinds only legs whose toggle state changed.
 * showFulfilment and showJourneyBulletins each hide what the other shows.
 */
package co.uk.peldemex.screen.evletra.journeyinfo

import app.itinerary.actions.ClickDispatcher
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import app.fragment.base.BaseActivity
import app.journey.bulletin.JourneyInfoBulletinView
import co.uk.peldemex.screen.evletra.journeyalerts.JourneyAlertsActivity
import core.model.sytero.JourneyStatus
import app.dispatch2.ViewClickDispatcher
import journey.ExpandCallingPointsHandler
import journey.ExpandServiceDetailsHandler
import journey.JourneyBackFunction
import app.journey.ui.JourneyTripLegView
import app.journey.ui.TransferLegView
import taltenex.JourneyBulletin
import taltenex.JourneyInfoPresenter
import taltenex.JourneyInfoView
import taltenex.TalteNex
import taltenex.JourneyLegCallingPointsUpdate
import taltenex.JourneyLegInformation
import taltenex.JourneyTransferLegInformation
import taltenex.JourneyTripLegInformation
import uk.co.icectoc.customer.R
import app.util.componentOf
import util.markHeadings
import util.setRevisedTime
import util.setScheduledTime

class TalteNexActivity : BaseActivity(), JourneyInfoView {

    lateinit var presenter: JourneyInfoPresenter
    /**
     * Holds the last calling points update applied to each leg, keyed by legId. It is seeded in
     * showFlexiServices and overwritten in showCallingPoints.
     */
    val lastLegsByKey = HashMap<String, JourneyLegCallingPointsUpdate>()
    /**
     * Per-leg flag keyed by legId, reset to false whenever the legs are rebuilt.
     */
    val legLoadedFlags = HashMap<String, Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_journey_information)
        presenter = componentOf(this).journeyInfoPresenter()
        setSupportActionBar(findViewById(R.id.toolbar))
        markHeadings(findViewById(R.id.toolbar))
        // Toolbar back navigation is handed to the presenter through JourneyBackFunction.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(
            JourneyBackFunction(
                presenter
            )
        )
    }

    override fun onStart() {
        super.onStart()
        // Attached on every start and detached on every stop, so the view is attached only while
        // the activity is started.
        presenter.takeView2(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.dropView2()
    }

    override fun hideProgress() {
        // Closes the activity instead of hiding a progress view.
        finish()
    }

    override fun showError(text: String) {
        // Inside with, findViewById searches the card's own subtree, so the banner and message are
        // looked up within the card.
        with(findViewById<TalteNexCard>(R.id.talteNexJourneyCard)) {
            findViewById<LinearLayout>(R.id.loyaltyCreditBanner).visibility = View.VISIBLE
            findViewById<TextView>(R.id.loyaltyMessage).text = text
        }
    }

    override fun showFulfilment(fulfilment: Int) {
        findViewById<LinearLayout>(R.id.talteNexBulletinsContainer).visibility = View.GONE
        findViewById<View>(R.id.cardSeparatorAboveBulletinsContainer).visibility = View.GONE
        // A fulfilment of 0 hides the alerts entry. Any other value is passed to
        // setJourneyAlertsIcon and makes the entry clickable through dispatcher code 12.
        if (fulfilment == 0) {
            findViewById<TalteNexJourneyAlerts>(R.id.talteNexJourneyAlerts).visibility = View.GONE
        } else {
            with(findViewById<TalteNexJourneyAlerts>(R.id.talteNexJourneyAlerts)) {
                visibility = View.VISIBLE
                setJourneyAlertsIcon(fulfilment)
                setOnClickListener(ViewClickDispatcher(this@TalteNexActivity, 12))
            }
        }
    }

    override fun showTalteNex(talteNex: TalteNex) {
        with(findViewById<TalteNexCard>(R.id.talteNexJourneyCard)) {
            findViewById<TextView>(R.id.journeyDepartureStation).text = talteNex.originStation
            findViewById<TextView>(R.id.journeyArrivalStation).text = talteNex.destinationStation
            findViewById<TextView>(R.id.journeyDuration).text = context.getString(R.string.journey_info_duration_changes_format,
                    talteNex.duration,
                    talteNex.changeInformation)
            findViewById<TextView>(R.id.journeyInfoIsOvertaken).visibility = if (talteNex.isOvertaken) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // A time counts as delayed only when the status is DELAYED and the real time differs
            // from the scheduled one. Example: scheduled 10:00 with real 10:05 and DELAYED gives a
            // revised time, while DELAYED with real 10:00 falls back to the scheduled time.
            val isDepartureDelayed = talteNex.status == JourneyStatus.DELAYED && talteNex.departureRealTime != talteNex.departureTime
            val isArrivalDelayed = talteNex.status == JourneyStatus.DELAYED && talteNex.arrivalRealTime != talteNex.arrivalTime

            // If the departure is not delayed and departureTime is null, neither branch runs and
            // the time views keep whatever they showed before.
            if (isDepartureDelayed) {
                setRevisedTime(
                    findViewById(R.id.journeyInfoDepartureTime),
                    talteNex.departureRealTime,
                    R.style.JourneyOptionDelayedTimeText,
                    findViewById(R.id.journeyInfoOriginalDepartureTime),
                    talteNex.departureTime,
                    false
                )
            } else if (talteNex.departureTime != null) {
                setScheduledTime(
                    findViewById(R.id.journeyInfoDepartureTime),
                    talteNex.departureTime,
                    R.style.JourneyOptionTimeText,
                    findViewById(R.id.journeyInfoOriginalDepartureTime)
                )
            }

            // The same rule applies to arrival, checked independently of departure.
            if (isArrivalDelayed) {
                setRevisedTime(
                    findViewById(R.id.journeyInfoArrivalTime),
                    talteNex.arrivalRealTime,
                    R.style.JourneyOptionDelayedTimeText,
                    findViewById(R.id.journeyInfoOriginalArrivalTime),
                    talteNex.arrivalTime,
                    false
                )
            } else if (talteNex.arrivalTime != null) {
                setScheduledTime(
                    findViewById(R.id.journeyInfoArrivalTime),
                    talteNex.arrivalTime,
                    R.style.JourneyOptionTimeText,
                    findViewById(R.id.journeyInfoOriginalArrivalTime)
                )
            }
        }
    }

    override fun showNoJourneys() {
        // Opens the alerts screen on top of this one; this activity is not finished here.
        val intent = Intent(this, JourneyAlertsActivity::class.java)
        startActivity(intent)
    }


    override fun showFlexiServices(myLegs: List<JourneyLegInformation>) {
        // Both maps are cleared so that entries for legs from a previous list do not survive the
        // rebuild.
        lastLegsByKey.clear()
        legLoadedFlags.clear()
        findViewById<LinearLayout>(R.id.talteNexLegsContainer).let {
            it.removeAllViews()

            // myLegs[0] is read before the loop, so the list must not be empty. A leading transfer
            // leg hides the scroll view separator.
            if (myLegs[0] is JourneyTransferLegInformation) {
                findViewById<View>(R.id.cardSeparatorScrollView).visibility = View.GONE
            }
            myLegs.forEach { leg ->
                if (leg is JourneyTripLegInformation) {
                    val legKey = leg.legId

                    // Each trip leg is seeded with the collapsed toggle state and no data. A first
                    // update that is collapsed is then treated as unchanged and skipped, while any
                    // other state is pushed.
                    lastLegsByKey[legKey] = JourneyLegCallingPointsUpdate(legKey, taltenex.CallingPointsToggleState.COLLAPSED, null)
                    legLoadedFlags[legKey] = false
                    val legView = JourneyTripLegView(this)
                    legView.bindLeg(leg)
                    // Each trip leg gets its own handlers bound to that leg; the dispatchers pass
                    // codes 13 and 14 for calling points and service details.
                    val expandCallingPointsHandler = ExpandCallingPointsHandler(this, leg)
                    val expandServiceDetailsHandler = ExpandServiceDetailsHandler(this, leg)
                    legView.findViewById<LinearLayout>(R.id.expandCallingPoints).setOnClickListener(
                            ClickDispatcher(
                                    expandCallingPointsHandler,
                                    13
                            )
                    )
                    legView.findViewById<LinearLayout>(R.id.expandServiceDetails).setOnClickListener(
                        ClickDispatcher(
                            expandServiceDetailsHandler,
                            14
                        )
                    )
                    // On every rebuild, service details start collapsed and the calling points
                    // expander starts hidden.
                    legView.setServiceDetailsExpanded(false)

                    legView.findViewById<LinearLayout>(R.id.expandCallingPoints).visibility = View.GONE
                    legView.findViewById<View>(R.id.journeyLine).visibility = View.VISIBLE
                    // The entry was seeded just above, so bindCallingPoints receives the collapsed
                    // update with no data.
                    lastLegsByKey[legKey]?.let { update ->
                        legView.bindCallingPoints(update)
                    } ?: run {
                        legView.findViewById<LinearLayout>(R.id.expandCallingPoints).visibility = View.GONE
                        legView.findViewById<View>(R.id.journeyLine).visibility = View.VISIBLE
                    }
                    // The standalone reservation separator and section are hidden for every trip
                    // leg.
                    legView.findViewById<View>(R.id.standaloneReservationSeparator).visibility = View.GONE
                    legView.findViewById<LinearLayout>(R.id.standaloneReservationsSection).visibility = View.GONE

                    it.addView(legView)
                } else if (leg is JourneyTransferLegInformation) {
                    // A transfer leg gets only a bound TransferLegView with no click handling, and
                    // any other leg type adds no view.
                    val transferView = TransferLegView(this)
                    transferView.bind(leg)
                    it.addView(transferView)
                }
            }
        }
    }

    override fun showCallingPoints(updates: ArrayList<JourneyLegCallingPointsUpdate>) {
        // Changed updates are collected first and applied afterwards.
        val changed = mutableListOf<JourneyLegCallingPointsUpdate>()

        for (it in updates) {
            val last = lastLegsByKey[it.legId]
            // Only the toggle state is compared, so an update with new data but the same state is
            // not applied.
            if ((last?.callingPointsToggleState ?: 0) != it.callingPointsToggleState) {
                changed.add(it)
            }
        }

        // push only changed legs
        changed.forEach { update ->
            lastLegsByKey[update.legId] = update

            // The leg view is found by scanning the container's children for a JourneyTripLegView
            // with the same legId. If none matches, the map is still updated but nothing is
            // rebound.
            findViewById<LinearLayout>(R.id.talteNexLegsContainer).apply {
                // Find leg view by a matching id
                val legView = children.firstOrNull { child ->
                    child is JourneyTripLegView &&
                            child.legId == update.legId
                } as? JourneyTripLegView
                legView?.bindCallingPoints(update)
            }
        }
    }

    override fun showJourneyBulletins(bulletins: ArrayList<JourneyBulletin>) {

        findViewById<LinearLayout>(R.id.talteNexBulletinsContainer).visibility = View.VISIBLE
        // The separator shows only when there is at least one bulletin, while the container itself
        // is made visible even for an empty list.
        findViewById<View>(R.id.cardSeparatorAboveBulletinsContainer).visibility = if (bulletins.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Hides the alerts entry that showFulfilment may have shown, so alerts and bulletins are
        // not both visible.
        findViewById<TalteNexJourneyAlerts>(R.id.talteNexJourneyAlerts).visibility = View.GONE
        findViewById<LinearLayout>(R.id.talteNexBulletinsContainer).let {
            // Cleared before adding, so each call replaces the bulletins already shown.
            it.removeAllViews()

            for (item in bulletins) {
                val bulletinView = JourneyInfoBulletinView(this)
                bulletinView.bindBulletin(item)
                it.addView(bulletinView)
            }
        }
    }
}
