/*
 * Collects the assistance form from the activity's views into an AssistanceRequest and asks the
 * presenter to show a preview of it. First it sets both scroll view flags that
 * RequestAssistanceAccessibilityDelegate reads, so the delegate drops the next focus event and the
 * next focus-cleared event. The arguments are passed by position, so their order must match
 * AssistanceRequest's parameter order.
 */
package evletra.callbacks

import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.TextInputEditText
import app.assistance.AssistanceRequest
import co.uk.peldemex.screen.evletra.RequestAssistanceActivity
import co.uk.peldemex.screen.evletra.RequestAssistanceScrollView
import uk.co.icectoc.customer.R

class RequestAssistanceSubmitAction(
    private val activity: RequestAssistanceActivity
) : Function0<Unit> {

    override fun invoke() {
        // Both flags are set before the presenter call, so any accessibility events raised during
        // or after showRequestPreview are handled with both flags already set.
        activity.findViewById<RequestAssistanceScrollView>(R.id.requestAssistanceScrollView).apply {
            isAssistanceRequested = true
            isScrollLocked = true
        }
        activity.apply {
            // Text fields are read as strings and may be empty. The passenger count is parsed with
            // toInt, which throws NumberFormatException when that text is not a whole number. The
            // radio buttons and the checkbox supply only their checked state.
            presenter.showRequestPreview(
                AssistanceRequest(
                    findViewById<TextView>(R.id.passengerCountTextView).text.toString().toInt(),
                    findViewById<AutoCompleteTextView>(R.id.titleDropdown).text.toString(),
                    findViewById<TextInputEditText>(R.id.firstNameEditText).text.toString(),
                    findViewById<TextInputEditText>(R.id.surnameEditText).text.toString(),
                    findViewById<TextInputEditText>(R.id.emailEditText).text.toString(),
                    findViewById<TextInputEditText>(R.id.contactNumberEditText).text.toString(),
                    findViewById<TextInputEditText>(R.id.addressEditText).text.toString(),
                    getSelectedAssistancePoints(),
                    findViewById<TextInputEditText>(R.id.otherAssistanceInformationEditText).text.toString(),
                    getSelectedDisabilityTypes(),
                    findViewById<TextInputEditText>(R.id.wheelchairInformationEditText).text.toString(),
                    findViewById<TextInputEditText>(R.id.otherDisabilityInformationEditText).text.toString(),
                    findViewById<TextInputEditText>(R.id.otherInformationEditText).text.toString(),
                    findViewById<MaterialRadioButton>(R.id.personalDataYes).isChecked,
                    findViewById<MaterialRadioButton>(R.id.dorraDexDataYes).isChecked,
                    findViewById<MaterialCheckBox>(R.id.saveAssistanceRequestCheckbox).isChecked
                )
            )
        }
    }
}
