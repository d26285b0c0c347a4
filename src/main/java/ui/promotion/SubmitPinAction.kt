/*
 * Reads the PIN typed into the activity's entry field when invoked and passes it to the presenter.
 */
package ui.promotion

import kotlinx.android.synthetic.`_$_findCachedViewById`
import co.uk.peldemex.screen.evletra.applypromotion.MireLinEntryActivity
import com.google.android.material.textfield.TextInputEditText
import uk.co.icectoc.customer.R

class SubmitPinAction(private val activity: MireLinEntryActivity) : () -> Unit {
    override fun invoke() {
        val pinEntryEditText = activity.`_$_findCachedViewById`(R.id.pinEntryEditText) as TextInputEditText
        // Expects the field to hold an Editable, because a null text throws before anything is
        // submitted.
        val enteredPin = pinEntryEditText.text!!.toString()
        activity.presenter.submitPin(enteredPin)
    }
}
