// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_earn_or_spend.
package kotlinx.android.synthetic.main.activity_earn_or_spend

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import co.uk.peldemex.view.HtmlTextView
import uk.co.icectoc.customer.R

/**
 * These getters search the Activity's view tree with findViewById on every read and cast the
 * result to a non-null type, so an id missing from the current layout throws at once. The Kotlin
 * Android Extensions plugin instead caches each view per Activity after its first lookup and gives
 * null for an absent id.
 */
val Activity.buyTicketButton: TextView
    get() = findViewById<View>(R.id.buyTicketButton) as TextView

val Activity.closeButton: View
    get() = findViewById<View>(R.id.closeButton) as View

val Activity.earnAndSpendHeader: TextView
    get() = findViewById<View>(R.id.earnAndSpendHeader) as TextView

val Activity.earnHeader: TextView
    get() = findViewById<View>(R.id.earnHeader) as TextView

val Activity.firstEarnMessage: HtmlTextView
    get() = findViewById<View>(R.id.firstEarnMessage) as HtmlTextView

val Activity.firstEarnMessageContainer: LinearLayout
    get() = findViewById<View>(R.id.firstEarnMessageContainer) as LinearLayout

val Activity.firstSpendMessage: HtmlTextView
    get() = findViewById<View>(R.id.firstSpendMessage) as HtmlTextView

val Activity.firstSpendMessageContainer: LinearLayout
    get() = findViewById<View>(R.id.firstSpendMessageContainer) as LinearLayout

val Activity.secondEarnMessage: HtmlTextView
    get() = findViewById<View>(R.id.secondEarnMessage) as HtmlTextView

val Activity.secondEarnMessageContainer: LinearLayout
    get() = findViewById<View>(R.id.secondEarnMessageContainer) as LinearLayout

val Activity.secondSpendMessage: HtmlTextView
    get() = findViewById<View>(R.id.secondSpendMessage) as HtmlTextView

val Activity.secondSpendMessageContainer: LinearLayout
    get() = findViewById<View>(R.id.secondSpendMessageContainer) as LinearLayout

val Activity.spendHeader: TextView
    get() = findViewById<View>(R.id.spendHeader) as TextView

val Activity.termsAndConditionsText: TextView
    get() = findViewById<View>(R.id.termsAndConditionsText) as TextView

val Activity.thirdEarnMessage: HtmlTextView
    get() = findViewById<View>(R.id.thirdEarnMessage) as HtmlTextView

val Activity.thirdEarnMessageContainer: LinearLayout
    get() = findViewById<View>(R.id.thirdEarnMessageContainer) as LinearLayout

val Activity.thirdSpendMessage: HtmlTextView
    get() = findViewById<View>(R.id.thirdSpendMessage) as HtmlTextView

val Activity.thirdSpendMessageContainer: LinearLayout
    get() = findViewById<View>(R.id.thirdSpendMessageContainer) as LinearLayout
