// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_seat_map.
package kotlinx.android.synthetic.main.activity_seat_map

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.uk.peldemex.view.ClickableTextView
import com.google.android.material.button.MaterialButton
import uk.co.icectoc.customer.R

/**
 * Each read repeats findViewById, where the plugin caches per Activity. A missing id throws, not
 * null.
 */
val Activity.editButton: MaterialButton
    get() = findViewById<View>(R.id.editButton) as MaterialButton

val Activity.saveButton: MaterialButton
    get() = findViewById<View>(R.id.saveButton) as MaterialButton

val Activity.seatMapWebView: WebView
    get() = findViewById<View>(R.id.seatMapWebView) as WebView

val Activity.titleText: TextView
    get() = findViewById<View>(R.id.titleText) as TextView

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar

val Activity.viewCoachesNavigation: ClickableTextView
    get() = findViewById<View>(R.id.viewCoachesNavigation) as ClickableTextView
