/*
 * Switches the activity's submit button on or off as the PIN text changes. It checks each new text
 * in onTextChanged, and the before and after callbacks do nothing.
 */
package ui.promotion

import kotlinx.android.synthetic.`_$_findCachedViewById`
import android.text.Editable
import android.text.TextWatcher
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.screen.evletra.applypromotion.MireLinEntryActivity
import uk.co.icectoc.customer.R

class PinTextWatcher(private val activity: MireLinEntryActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val submitButton = activity.`_$_findCachedViewById`(R.id.submitButton) as CustomSubmitButton
        val text = s?.toString()
        // Null, empty or whitespace-only text such as "  " disables the button, and any other
        // character enables it.
        val isEnabled = !text.isNullOrBlank()
        submitButton.isEnabled = isEnabled
    }

    override fun afterTextChanged(s: Editable?) {}
}
