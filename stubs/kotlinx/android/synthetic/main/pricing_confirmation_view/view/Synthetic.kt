// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout pricing_confirmation_view.
package kotlinx.android.synthetic.main.pricing_confirmation_view.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import uk.co.icectoc.customer.R

/**
 * Throws if the id is absent; the plugin's accessor gives null.
 */
val View.applyEVoucherSwitch: SwitchCompat
    get() = findViewById<View>(R.id.applyEVoucherSwitch) as SwitchCompat

val View.applyLoyaltyCreditSwitch: SwitchCompat
    get() = findViewById<View>(R.id.applyLoyaltyCreditSwitch) as SwitchCompat

val View.applyLoyaltyCreditSwitchAlert: LinearLayout
    get() = findViewById<View>(R.id.applyLoyaltyCreditSwitchAlert) as LinearLayout

val View.payablePennies: TextView
    get() = findViewById<View>(R.id.payablePennies) as TextView

val View.payablePounds: TextView
    get() = findViewById<View>(R.id.payablePounds) as TextView
