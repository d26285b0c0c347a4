// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_loyalty_credit_eligibility.
package kotlinx.android.synthetic.main.activity_loyalty_credit_eligibility

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import uk.co.icectoc.customer.R

/**
 * There is no per-Activity cache. A missing id throws rather than returning null.
 */
val Activity.eligibilityIntro: TextView
    get() = findViewById<View>(R.id.eligibilityIntro) as TextView

val Activity.requirementsLinearLayout: LinearLayout
    get() = findViewById<View>(R.id.requirementsLinearLayout) as LinearLayout

val Activity.termsAndConditionsButton: View
    get() = findViewById<View>(R.id.termsAndConditionsButton) as View

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar
