/*
 * Fills a missed-train card from a Journey2. setJourneyInfo writes the stations, ticket name,
 * scheduled time and a restrictions message chosen by the journey's delay category, then applies
 * live departure times and wires the restrictions button. Tapping that button passes the journey's
 * torneNo to the callback set through setOnMissedTrainViewTorneNoTapped, if both exist at tap
 * time. The callback is read when the tap happens, not when setJourneyInfo runs, so the two can be
 * called in either order.
 */
package co.uk.peldemex.screen.evletra

import android.content.Context
import android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.callbacks2.DelayCategory
import co.uk.peldemex.view.ClickableTextView
import core.model.JourneyTorneNo
import journey2.Journey2
import journey2.ObviVioInformation
import uk.co.icectoc.customer.R

/**
 * Custom view for a missed train.
 */
class MissedTrainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Null until a callback is registered; a tap before that does nothing.
     */
    var torneNoCallback: ((JourneyTorneNo) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.journey_search_missed_train, this, true)
    }

    /**
     * A null argument leaves both time views as they were. Otherwise both start hidden and each
     * reappears only if its time is present, so a journey with only a crossed-out time shows just
     * that one.
     */
    private fun setUpLiveTimes(liveTimes: ObviVioInformation?) {
        if (liveTimes == null) return
        val expiredTimeView = findViewById<TextView>(R.id.journeyTimeExpired)
        val timeView = findViewById<TextView>(R.id.journeyTime)
        expiredTimeView.visibility = GONE
        timeView.visibility = GONE
        liveTimes.missedTrainDisplayDepartureTime?.let {
            timeView.text = it
            timeView.visibility = VISIBLE
            // Spoken text for screen readers, built from the same time string.
            timeView.contentDescription = "Departed at $it"
        }
        liveTimes.missedTrainCrossedOutDepartureTime?.let {
            expiredTimeView.text = it
            expiredTimeView.visibility = VISIBLE
            // Uses or to add the strike-through flag while keeping any paint flags already set.
            expiredTimeView.paintFlags = expiredTimeView.paintFlags or STRIKE_THRU_TEXT_FLAG
            expiredTimeView.visibility = VISIBLE
            expiredTimeView.contentDescription = "Originally scheduled to depart at $it"
        }
    }

    fun setJourneyInfo(journey: Journey2?) {
        // A null journey leaves every field from an earlier call unchanged.
        if (journey == null) return
        findViewById<TextView>(R.id.missedTrainTitle).text = context.getString(R.string.journey_option_your_missed_train)
        findViewById<TextView>(R.id.missedJourneyDepartureStation).text = context.getString(
            R.string.depart_station_to,
            journey.startStation
        )
        findViewById<TextView>(R.id.missedJourneyArrivalStation).text = journey.endStation
        findViewById<TextView>(R.id.missedJourneyTicketType).text = journey.ticketName
        findViewById<TextView>(R.id.missedJourneyStatus).text = context.getString(R.string.journey_option_missed_train_departed)
        findViewById<TextView>(R.id.missedJourneyTime).text = journey.startTime
        // Only Invalid and Valid set the restriction texts and the icon: Invalid uses the red
        // alert icon and Valid the info icon. Any other category leaves these views as the layout
        // or an earlier call left them.
        when (journey.missedTrainTicketType) {
            DelayCategory.Invalid -> {
                findViewById<TextView>(R.id.invalidTicketTitle).text = context.getString(R.string.journey_search_missed_train_restrictions_invalid_title)
                findViewById<TextView>(R.id.invalidTicketDescription).text = context.getString(R.string.journey_search_missed_train_restrictions_invalid_description)
                findViewById<ClickableTextView>(R.id.invalidTorneNoButton).text = context.getString(R.string.journey_search_missed_train_view_restrictions)
                findViewById<ImageView>(R.id.missedTrainIcon).background =
                    ContextCompat.getDrawable(context, R.drawable.ic_alert_red_small)
            }
            DelayCategory.Valid -> {
                findViewById<TextView>(R.id.invalidTicketTitle).text = context.getString(R.string.journey_search_missed_train_restrictions_flex_title)
                findViewById<TextView>(R.id.invalidTicketDescription).text = context.getString(R.string.journey_search_missed_train_restrictions_flex_description)
                findViewById<ClickableTextView>(R.id.invalidTorneNoButton).text = context.getString(R.string.journey_search_missed_train_view_restrictions)
                findViewById<ImageView>(R.id.missedTrainIcon).background =
                    ContextCompat.getDrawable(context, R.drawable.ic_info)
            }
            else -> {}
        }
        setUpLiveTimes(journey.obviVioInformation)

        // The listener captures this journey, so calling setJourneyInfo again replaces it with a
        // listener for the new journey.
        findViewById<ClickableTextView>(R.id.invalidTorneNoButton).setOnClickListener {
            journey.torneNo?.let { torneNoCallback?.invoke(it) }
        }
    }

    fun setOnMissedTrainViewTorneNoTapped(callback: (JourneyTorneNo) -> Unit) {
        torneNoCallback = callback
    }
}
