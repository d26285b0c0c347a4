/*
 * Click listener for the share dialog: mode 0 only dismisses, and any other mode submits the seat
 * switch state and then dismisses.
 */
package app.confirmation

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import uk.co.icectoc.customer.R

class ShareDialogClickListener(
    private val dialog: ShareJourneyDialogFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(mode) {
            0 -> dialog.dismiss()
            else -> {
                val checked = dialog.getShareView().findViewById<SwitchCompat>(R.id.shareSeatsSwitch).isChecked
                dialog.onShareSubmit(checked)
                // Set before dismiss, so the fragment's onStop does not also report a dismissal.
                dialog.shareSubmitted = true
                dialog.dismiss()
            }
        }
    }
}
