/*
 * Inflates the calendar event button layout into this frame, applies an accessibility role and
 * hint through ViewUtils, and lets callers replace the label text with setButtonTitle.
 */
package evletra.callbacks

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.util.ViewUtils
import uk.co.icectoc.customer.R

class CalendarEventButton(context: Context) : FrameLayout(context, null) {

    init {
        inflate(context, R.layout.calendar_event_button, this)
        ViewUtils.setAccessibilityRoleWithHint(
            this,
            1,
            ""
        )
    }

    fun setButtonTitle(title: String) {
        findViewById<TextView>(R.id.calendarEventButtonText).text = title
    }

}
