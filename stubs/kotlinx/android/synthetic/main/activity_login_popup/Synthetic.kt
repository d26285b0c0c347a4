// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_login_popup.
package kotlinx.android.synthetic.main.activity_login_popup

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import uk.co.icectoc.customer.R

/**
 * Lookups are never cached, unlike the plugin. An absent id throws on the cast rather than giving
 * null.
 */
val Activity.conflictMessageContainer: LinearLayout
    get() = findViewById<View>(R.id.conflictMessageContainer) as LinearLayout

val Activity.conflictMessageText: TextView
    get() = findViewById<View>(R.id.conflictMessageText) as TextView

val Activity.dontHaveAnAccount: View
    get() = findViewById<View>(R.id.dontHaveAnAccount) as View

val Activity.loginControlsContainer: LinearLayout
    get() = findViewById<View>(R.id.loginControlsContainer) as LinearLayout

val Activity.loginCreateAccount: View
    get() = findViewById<View>(R.id.loginCreateAccount) as View

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar
