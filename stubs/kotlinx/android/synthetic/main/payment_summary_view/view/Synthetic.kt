// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout payment_summary_view.
package kotlinx.android.synthetic.main.payment_summary_view.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import uk.co.icectoc.customer.R

/**
 * Throws when this view has no child with the id, where the plugin's accessor gives null instead.
 */
val View.card_icon: ImageView
    get() = findViewById<View>(R.id.card_icon) as ImageView

val View.card_number: TextView
    get() = findViewById<View>(R.id.card_number) as TextView

val View.loyalty_credit_applied_text: TextView
    get() = findViewById<View>(R.id.loyalty_credit_applied_text) as TextView

val View.non_voucher_payment_container: LinearLayout
    get() = findViewById<View>(R.id.non_voucher_payment_container) as LinearLayout

val View.payment_date: TextView
    get() = findViewById<View>(R.id.payment_date) as TextView

val View.price_breakdown: View
    get() = findViewById<View>(R.id.price_breakdown) as View

val View.total_price: TextView
    get() = findViewById<View>(R.id.total_price) as TextView

val View.transaction_reference: TextView
    get() = findViewById<View>(R.id.transaction_reference) as TextView

val View.voucher_and_credit_applied_container: LinearLayout
    get() = findViewById<View>(R.id.voucher_and_credit_applied_container) as LinearLayout

val View.voucher_applied_text: TextView
    get() = findViewById<View>(R.id.voucher_applied_text) as TextView
