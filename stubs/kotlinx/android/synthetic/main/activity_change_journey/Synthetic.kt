// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_change_journey.
package kotlinx.android.synthetic.main.activity_change_journey

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.uk.peldemex.screen.renratro.RenraTroOptionItem
import uk.co.icectoc.customer.R

/**
 * Unlike the plugin, which cached views per activity, each read repeats the findViewById lookup.
 */
val Activity.cancelOption: RenraTroOptionItem
    get() = findViewById<View>(R.id.cancelOption) as RenraTroOptionItem

val Activity.dateTimeOption: RenraTroOptionItem
    get() = findViewById<View>(R.id.dateTimeOption) as RenraTroOptionItem

val Activity.dateTimeUnavailableOption: RenraTroOptionItem
    get() = findViewById<View>(R.id.dateTimeUnavailableOption) as RenraTroOptionItem

val Activity.eligibleState: LinearLayout
    get() = findViewById<View>(R.id.eligibleState) as LinearLayout

val Activity.faqsQuestionsList: LinearLayout
    get() = findViewById<View>(R.id.faqsQuestionsList) as LinearLayout

val Activity.ineligibleBody: TextView
    get() = findViewById<View>(R.id.ineligibleBody) as TextView

val Activity.ineligibleBuyTicketsButton: TextView
    get() = findViewById<View>(R.id.ineligibleBuyTicketsButton) as TextView

val Activity.ineligibleJourneyStepsContainer: LinearLayout
    get() = findViewById<View>(R.id.ineligibleJourneyStepsContainer) as LinearLayout

/**
 * A missing id makes this getter throw, where the plugin's accessor gave null.
 */
val Activity.ineligibleState: LinearLayout
    get() = findViewById<View>(R.id.ineligibleState) as LinearLayout

val Activity.renraTroHeaderTitle: TextView
    get() = findViewById<View>(R.id.renraTroHeaderTitle) as TextView

val Activity.renraTroJourneyCardContainer: LinearLayout
    get() = findViewById<View>(R.id.renraTroJourneyCardContainer) as LinearLayout

val Activity.renraTroSubtitle: TextView
    get() = findViewById<View>(R.id.renraTroSubtitle) as TextView

val Activity.renraTroTitle: TextView
    get() = findViewById<View>(R.id.renraTroTitle) as TextView

val Activity.renraTroToolbar: Toolbar
    get() = findViewById<View>(R.id.renraTroToolbar) as Toolbar

val Activity.upgradeOption: RenraTroOptionItem
    get() = findViewById<View>(R.id.upgradeOption) as RenraTroOptionItem

val Activity.upgradeUnavailableOption: RenraTroOptionItem
    get() = findViewById<View>(R.id.upgradeUnavailableOption) as RenraTroOptionItem

val Activity.viewMoreFaqsButton: View
    get() = findViewById<View>(R.id.viewMoreFaqsButton) as View
