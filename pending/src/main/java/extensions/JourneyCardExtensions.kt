package extensions

import android.view.View
import app.util.JourneyCardBinder

/**
 * Journey card time codes from the live journey progress (NOT_STARTED, HAS_ARRIVED,
 * JOURNEY_OVER, or under way): 1 the train is to depart, 2 to arrive, 3 it has arrived.
 */
private fun arrivalStatusOf(progress: Enum<*>?): Int = when (progress?.name) {
    "NOT_STARTED" -> 1
    "HAS_ARRIVED", "JOURNEY_OVER" -> 3
    else -> 2
}

/** Shows the live time and the struck-through replaced time, until the journey is over. */
fun View.setupDepartAndArrivalTimeIfJourneyOngoing(time: String?, crossedOutTime: String?, progress: Enum<*>?) {
    if (progress?.name == "JOURNEY_OVER") return
    JourneyCardBinder.bindJourneyTimes(this, time, crossedOutTime, arrivalStatusOf(progress))
}

/** Replaces the date line with "Arrives"/"Arrived" once the train is under way or in. */
fun View.setUpDateAndJourneyInfoIfChanged(progress: Enum<*>?) {
    JourneyCardBinder.bindArrivalStatus(this, arrivalStatusOf(progress))
}

/** The text as a screen reader should say it, with time units spelt out. */
fun formatForAccessibility(text: String): String = util.expandTimeUnits(text)
