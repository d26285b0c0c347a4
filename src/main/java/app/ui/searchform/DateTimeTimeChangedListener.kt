/*
 * Announces each time change on the activity's travel time picker for accessibility.
 */
package app.ui.searchform

import android.widget.TimePicker
import co.uk.peldemex.screen.searchform.DateTimeSelectionActivity
import uk.co.icectoc.customer.R

class DateTimeTimeChangedListener(private val activity: DateTimeSelectionActivity) : TimePicker.OnTimeChangedListener {
    override fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // Looked up by id on each change; the view argument is not used.
        val timePicker: TimePicker =
            activity.findViewById(R.id.travelTimesTimePicker)
        // The hour is spoken as given, but the minute argument is an index into the activity's
        // minuteOptions.
        timePicker.announceForAccessibility(
            String.format(
                activity.resources.getString(R.string.time_changed_accessibility_announcement),
                hourOfDay,
                activity.minuteOptions[minute]
            )
        )
    }
}
