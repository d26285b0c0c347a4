// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_v2_date_time_selection.
package kotlinx.android.synthetic.main.activity_v2_date_time_selection

import android.app.Activity
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import co.uk.peldemex.screen.searchform.TicketUnavailableBanner
import co.uk.peldemex.view.SearchOptionItem
import uk.co.icectoc.customer.R

/**
 * Each access repeats the lookup without the plugin's per-Activity cache. An id missing from the
 * layout throws here instead of returning null.
 */
val Activity.confirmDateTimeButton: View
    get() = findViewById<View>(R.id.confirmDateTimeButton) as View

val Activity.confirmDateTimeButtonContainer: LinearLayout
    get() = findViewById<View>(R.id.confirmDateTimeButtonContainer) as LinearLayout

val Activity.selectTime: SearchOptionItem
    get() = findViewById<View>(R.id.selectTime) as SearchOptionItem

val Activity.selectTimeContainer: LinearLayout
    get() = findViewById<View>(R.id.selectTimeContainer) as LinearLayout

val Activity.ticketUnavailableBannerVariantA: TicketUnavailableBanner
    get() = findViewById<View>(R.id.ticketUnavailableBannerVariantA) as TicketUnavailableBanner

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar

val Activity.travelTimesV2DatePicker: DatePicker
    get() = findViewById<View>(R.id.travelTimesV2DatePicker) as DatePicker
