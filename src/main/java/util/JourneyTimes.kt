package util

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import app.util.JourneyCardBinder

/** Spells out "h" and "m" for screen readers: "1h 5m • 2 changes" reads "1 hour  5 minutes , 2 changes". */
fun expandTimeUnits(text: String): String = with(JourneyCardBinder) { text.expandTimeUnits() }

/**
 * Shows [time] in [style] as the revised time and the scheduled [originalTime] struck through in
 * [originalView]; with [hideOriginal] the scheduled time is not shown.
 */
fun setRevisedTime(
    timeView: TextView,
    time: String?,
    style: Int,
    originalView: TextView,
    originalTime: String?,
    hideOriginal: Boolean
) {
    timeView.text = time
    timeView.setTextAppearance(style)
    if (hideOriginal || originalTime == null) {
        originalView.visibility = View.GONE
    } else {
        originalView.text = originalTime
        originalView.paintFlags = originalView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        originalView.visibility = View.VISIBLE
    }
}

/** Shows [time] in [style]; no revised time, so [originalView] is hidden. */
fun setScheduledTime(timeView: TextView, time: String?, style: Int, originalView: TextView) {
    timeView.text = time
    timeView.setTextAppearance(style)
    originalView.visibility = View.GONE
}

/** Sets the text, or hides the view when there is none. */
fun TextView.updateTextOrHide(value: CharSequence?) {
    if (value.isNullOrBlank()) {
        visibility = View.GONE
    } else {
        text = value
        visibility = View.VISIBLE
    }
}
