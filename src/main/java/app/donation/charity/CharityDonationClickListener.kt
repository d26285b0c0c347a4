/*
 * Handles the donation screen's two buttons. Action 0 cancels with the selected charity, or null,
 * and closes the screen. Any other action donates to the selected charity and does nothing when
 * none is selected.
 */
package app.donation.charity

import android.view.View
import co.uk.peldemex.screen.evletra.donation.CharityDonationActivity

internal class CharityDonationClickListener(private val activity: CharityDonationActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when(action) {
            0 -> {
                // With a null adapter the cancel call is skipped, but the screen still finishes.
                activity.adapter?.run {
                    activity.presenter.cancelCharityDonation(
                        selectedPosition.takeIf { it != noSelection }?.let { charities[it] }
                    )
                }
                activity.finish()
            }
            else -> {
                activity.adapter?.run { selectedPosition.takeIf { it != noSelection }?.let { charities[it] } }?.also {
                    activity.presenter.donateToCharity(it.name, it.code)
                }
            }
        }
    }
}
