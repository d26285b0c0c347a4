package extensions

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import app.util.JourneyCardBinder
import co.uk.peldemex.view.HtmlTextView
import uk.co.icectoc.customer.R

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

/** Shows the delay bubble for the live delay status; with a disrupted leg an on-time journey shows none. */
fun View.setUpDisruptedBannerIfEnabled(delayStatus: Int, delay: String?, disruptedLegId: String?) =
    JourneyCardBinder.bindDelayBubble(this, delayStatus, delay, disruptedLegId)

/** Hides the delay bubble at the top of the card. */
fun View.dismissTopView() {
    findViewById<View>(R.id.delaySeverityBubble).visibility = View.GONE
}

/** [text] with every occurrence of each of [words] in bold. */
fun boldWords(text: String, words: List<String>): CharSequence = SpannableString(text).apply {
    words.forEach { word ->
        var start = text.indexOf(word)
        while (start >= 0) {
            setSpan(StyleSpan(Typeface.BOLD), start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(word, start + word.length)
        }
    }
}

/** Shows [html] as styled text, laid out in [context]. */
fun HtmlTextView.setHtmlText(html: String, context: Context) = setHtml(html)
