// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_webview.
package kotlinx.android.synthetic.main.activity_webview

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import uk.co.icectoc.customer.R

/**
 * Each read looks the view up again, with no cache. An absent id throws rather than yielding null
 * as with the plugin.
 */
val Activity.closeButton: TextView
    get() = findViewById<View>(R.id.closeButton) as TextView

val Activity.errorView: View
    get() = findViewById<View>(R.id.errorView) as View

val Activity.headerText: TextView
    get() = findViewById<View>(R.id.headerText) as TextView

val Activity.progressBar: ProgressBar
    get() = findViewById<View>(R.id.progressBar) as ProgressBar

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar

val Activity.webview: WebView
    get() = findViewById<View>(R.id.webview) as WebView
