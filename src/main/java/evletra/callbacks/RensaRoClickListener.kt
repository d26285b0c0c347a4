/*
 * One click listener class serves the preference screen's controls, and the index picks the
 * action. The actions are close, save, toggle opt-in, choose refund, choose donate, or retry for
 * any other index.
 */
package evletra.callbacks

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import co.uk.peldemex.screen.evletra.AdrSetPreferenceActivity
import com.google.android.material.radiobutton.MaterialRadioButton
import uk.co.icectoc.customer.R

internal class RensaRoClickListener(
    private val activity: AdrSetPreferenceActivity,
    private val actionIndex: Int
) : View.OnClickListener {

    // actionIndex selects which of the screen's views this listener serves
    override fun onClick(v: View?) {
        when (actionIndex) {
            0 -> activity.finish()
            // Save sends the optedIn and donateSelected values last written by cases 2 to 4.
            1 -> activity.presenter.savePreferences(
                activity.optedIn,
                activity.donateSelected
            )
            2 -> {
                // If isChecked reads true here, optedIn becomes false, the options container
                // becomes visible, and updateBackground receives false.
                activity.optedIn = !activity.findViewById<SwitchCompat>(R.id.adrOptinToggleSwitch).isChecked
                activity.findViewById<LinearLayout>(R.id.optedInOptionsContainer)
                    .setVisibility(if (activity.optedIn) View.GONE else View.VISIBLE)

                activity.updateBackground(activity.optedIn)
            }
            3 -> {
                // Each radio case unchecks the opposite button by hand, so only one of refund and
                // donate stays checked.
                activity.donateSelected = false
                activity.findViewById<MaterialRadioButton>(R.id.adrDonateRadioButton).isChecked = false
            }
            4 -> {
                activity.donateSelected = true
                activity.findViewById<MaterialRadioButton>(R.id.adrRefundRadioButton).isChecked = false
            }
            else -> activity.presenter.onRetryClicked()
        }
    }
}
