// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_date_time_selection.
package kotlinx.android.synthetic.main.activity_date_time_selection

import android.app.Activity
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.Toolbar
import co.uk.peldemex.view.CustomSwitch
import uk.co.icectoc.customer.R

/**
 * Every read calls findViewById again, where the plugin cached views per activity.
 */
val Activity.confirmDateTimeButton: TextView
    get() = findViewById<View>(R.id.confirmDateTimeButton) as TextView

val Activity.createTicketAlertBanner: View
    get() = findViewById<View>(R.id.createTicketAlertBanner) as View

val Activity.createTicketAlertBannerButton: View
    get() = findViewById<View>(R.id.createTicketAlertBannerButton) as View

val Activity.createTicketAlertBannerMessage: TextView
    get() = findViewById<View>(R.id.createTicketAlertBannerMessage) as TextView

val Activity.createTicketAlertBannerMessageTitle: TextView
    get() = findViewById<View>(R.id.createTicketAlertBannerMessageTitle) as TextView

val Activity.dateTimeSelectionTabs: CustomSwitch
    get() = findViewById<View>(R.id.dateTimeSelectionTabs) as CustomSwitch

val Activity.noTicketsAvailableBanner: View
    get() = findViewById<View>(R.id.noTicketsAvailableBanner) as View

val Activity.noTicketsAvailableBannerMessage: TextView
    get() = findViewById<View>(R.id.noTicketsAvailableBannerMessage) as TextView

/**
 * An absent id throws at the cast instead of yielding null as the plugin's accessor did.
 */
val Activity.resetButton: View
    get() = findViewById<View>(R.id.resetButton) as View

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar

val Activity.travelTimesDatePicker: DatePicker
    get() = findViewById<View>(R.id.travelTimesDatePicker) as DatePicker

val Activity.travelTimesTimePicker: TimePicker
    get() = findViewById<View>(R.id.travelTimesTimePicker) as TimePicker
