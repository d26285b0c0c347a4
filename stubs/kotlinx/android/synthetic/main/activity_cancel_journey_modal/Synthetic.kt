// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_cancel_journey_modal.
package kotlinx.android.synthetic.main.activity_cancel_journey_modal

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.uk.peldemex.view.HtmlTextView
import uk.co.icectoc.customer.R

/**
 * An absent id throws on this cast, where the plugin's accessor returned null.
 */
val Activity.cancelJourneyContent: HtmlTextView
    get() = findViewById<View>(R.id.cancelJourneyContent) as HtmlTextView

val Activity.cancelJourneyTitle: TextView
    get() = findViewById<View>(R.id.cancelJourneyTitle) as TextView

val Activity.cancelJourneyToolbar: Toolbar
    get() = findViewById<View>(R.id.cancelJourneyToolbar) as Toolbar

val Activity.getARefundButton: TextView
    get() = findViewById<View>(R.id.getARefundButton) as TextView
