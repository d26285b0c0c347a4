/*
 * Submits the PIN fixed at construction through the activity's presenter, then hides the keyboard
 * for the given view.
 */
package ui.promotion

import android.widget.TextView
import app.util.DimensionUtils
import co.uk.peldemex.screen.evletra.applypromotion.MireLinEntryActivity

class PinEntryAction(
    private val activity: MireLinEntryActivity,
    private val pin: String,
    private val view: TextView
) : () -> Unit {
    override fun invoke() {
        activity.presenter.submitPin(pin)
        DimensionUtils.hideKeyboard(view)
    }
}
