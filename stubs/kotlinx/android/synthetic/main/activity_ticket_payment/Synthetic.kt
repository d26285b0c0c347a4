// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_ticket_payment.
package kotlinx.android.synthetic.main.activity_ticket_payment

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import co.uk.peldemex.view.MenuItem
import uk.co.icectoc.customer.R

/**
 * Each getter repeats findViewById and hard-casts to a non-null type, so a missing id throws when
 * the property is read. The plugin caches each found view per Activity and returns null for an id
 * the layout does not contain.
 */
val Activity.googlePayMenuItem: MenuItem
    get() = findViewById<View>(R.id.googlePayMenuItem) as MenuItem

val Activity.googlePaySeparator: View
    get() = findViewById<View>(R.id.googlePaySeparator) as View

val Activity.googlePaySpacer: View
    get() = findViewById<View>(R.id.googlePaySpacer) as View

val Activity.googlePayTitle: TextView
    get() = findViewById<View>(R.id.googlePayTitle) as TextView

val Activity.payPalTitle: TextView
    get() = findViewById<View>(R.id.payPalTitle) as TextView

val Activity.payWithPayPalMenuItem: MenuItem
    get() = findViewById<View>(R.id.payWithPayPalMenuItem) as MenuItem

val Activity.payWithPayPalSeparator: View
    get() = findViewById<View>(R.id.payWithPayPalSeparator) as View

val Activity.payWithPaypalSpacer: View
    get() = findViewById<View>(R.id.payWithPaypalSpacer) as View

val Activity.paymentErrorCode: TextView
    get() = findViewById<View>(R.id.paymentErrorCode) as TextView

val Activity.paymentErrorContainer: LinearLayout
    get() = findViewById<View>(R.id.paymentErrorContainer) as LinearLayout

val Activity.paymentErrorMessage: TextView
    get() = findViewById<View>(R.id.paymentErrorMessage) as TextView

val Activity.paymentErrorMessageBody: TextView
    get() = findViewById<View>(R.id.paymentErrorMessageBody) as TextView

val Activity.paymentUpgradeMessage: TextView
    get() = findViewById<View>(R.id.paymentUpgradeMessage) as TextView

val Activity.paymentUpgradeTitle: TextView
    get() = findViewById<View>(R.id.paymentUpgradeTitle) as TextView

val Activity.paymentsUpgradeInformation: LinearLayout
    get() = findViewById<View>(R.id.paymentsUpgradeInformation) as LinearLayout

val Activity.savedCardsList: RecyclerView
    get() = findViewById<View>(R.id.savedCardsList) as RecyclerView

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar

val Activity.useNewCardMenuItem: MenuItem
    get() = findViewById<View>(R.id.useNewCardMenuItem) as MenuItem
