// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout account_sso_not_logged_in_variant_b.
package kotlinx.android.synthetic.main.account_sso_not_logged_in_variant_b

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import uk.co.icectoc.customer.R

/**
 * Throws if the fragment has no view yet or the id is absent, where the plugin's accessor returned
 * null.
 */
val Fragment.extraTextMessage: TextView
    get() = requireView().findViewById<View>(R.id.extraTextMessage) as TextView

val Fragment.extraTextTitle: TextView
    get() = requireView().findViewById<View>(R.id.extraTextTitle) as TextView

val Fragment.forgotPasswordVariantB: View
    get() = requireView().findViewById<View>(R.id.forgotPasswordVariantB) as View

val Fragment.signInExtraText: LinearLayout
    get() = requireView().findViewById<View>(R.id.signInExtraText) as LinearLayout

val Fragment.ssoCreateAccountVariantB: View
    get() = requireView().findViewById<View>(R.id.ssoCreateAccountVariantB) as View
