// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_terminal_booking_failure.
package kotlinx.android.synthetic.main.activity_terminal_booking_failure

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.uk.peldemex.view.HtmlTextView
import uk.co.icectoc.customer.R

/**
 * There is no view cache, and an absent id throws where the plugin gives null.
 */
val Activity.bookingFailureBody: HtmlTextView
    get() = findViewById<View>(R.id.bookingFailureBody) as HtmlTextView

val Activity.bookingFailureSubtitle: TextView
    get() = findViewById<View>(R.id.bookingFailureSubtitle) as TextView

val Activity.errorCodeBody: TextView
    get() = findViewById<View>(R.id.errorCodeBody) as TextView

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar
