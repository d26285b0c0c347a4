// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_direction_picker.
package kotlinx.android.synthetic.main.activity_direction_picker

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import uk.co.icectoc.customer.R

/**
 * Each read repeats the lookup, where the plugin cached it, and a missing id throws rather than
 * giving null.
 */
val Activity.backButton: TextView
    get() = findViewById<View>(R.id.backButton) as TextView

val Activity.bannerTitle: TextView
    get() = findViewById<View>(R.id.bannerTitle) as TextView

val Activity.continueButton: View
    get() = findViewById<View>(R.id.continueButton) as View

val Activity.inboundJourney: LinearLayout
    get() = findViewById<View>(R.id.inboundJourney) as LinearLayout

val Activity.makeSelectionText: TextView
    get() = findViewById<View>(R.id.makeSelectionText) as TextView

val Activity.navigationBarTitle: TextView
    get() = findViewById<View>(R.id.navigationBarTitle) as TextView

val Activity.outboundJourney: LinearLayout
    get() = findViewById<View>(R.id.outboundJourney) as LinearLayout

val Activity.passengersInfo: LinearLayout
    get() = findViewById<View>(R.id.passengersInfo) as LinearLayout

val Activity.priceContainer: LinearLayout
    get() = findViewById<View>(R.id.priceContainer) as LinearLayout

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar

val Activity.totalPenny: TextView
    get() = findViewById<View>(R.id.totalPenny) as TextView

val Activity.totalPound: TextView
    get() = findViewById<View>(R.id.totalPound) as TextView
