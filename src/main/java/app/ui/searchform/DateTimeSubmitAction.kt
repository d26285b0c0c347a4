/*
 * Formats the activity's selected date-time as text and submits it to the presenter.
 */
package app.ui.searchform

import co.uk.peldemex.screen.searchform.DateTimeSelectionActivity
import java.text.SimpleDateFormat
import java.util.Locale

class DateTimeSubmitAction(private val activity: DateTimeSelectionActivity) : () -> Unit {
    override fun invoke() {
        val date = activity.getSelectedDateTime()

        // The pattern yields year-month-day, a literal T, then 24-hour time to the second, with no
        // zone.
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
        val dateTime = parser.format(date)

        activity.presenter.onDateTimeSelected(dateTime)
    }
}
