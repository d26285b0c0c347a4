/*
 * Fills in one part of the perks header when run. With type 0 it shows the credit in the perks
 * credit widget or, when no value was given, the widget's unavailable state. With any other type
 * it writes a greeting built from the name.
 */
package app.dispatch2

import kotlinx.android.synthetic.`_$_findCachedViewById`
import android.view.View
import android.widget.TextView
import co.uk.peldemex.screen.account.Perks2LoggedInFragment
import co.uk.peldemex.screen.account.PerksCreditWidget
import uk.co.icectoc.customer.R

internal class CreditGreetingAction(
    private val name: String?,
    private val fragment: Perks2LoggedInFragment,
    val type: Int,
) : Runnable {
    override fun run() {
        when (type) {
            PerksCreditAction -> {
                if (name != null) {
                    (fragment.`_$_findCachedViewById`(R.id.perksCreditWidget) as PerksCreditWidget).setCredit(name)
                } else {
                    // No credit value: swap the earned label for the unavailable one
                    val creditWidget = fragment.`_$_findCachedViewById`(R.id.perksCreditWidget) as PerksCreditWidget
                    (creditWidget.`_$_findCachedViewById`(R.id.creditEarned) as TextView).visibility = View.GONE
                    (creditWidget.`_$_findCachedViewById`(R.id.creditUnavailable) as TextView).visibility = View.VISIBLE
                }
            }
            else -> {
                // Any type other than 0 lands here and needs a non-null name, else the !! throws
                // NullPointerException; a name "A" yields the text "Hi A".
                val greeting = "Hi " + name!!
                (fragment.`_$_findCachedViewById`(R.id.perksCreditHeaderGreeting) as TextView).text = greeting
            }
        }
    }

    private companion object {
        private const val PerksCreditAction = 0
    }
}
