/*
 * Commits a text field's contents to the request-assistance presenter when that field loses focus,
 * with caseIndex choosing which view is read and which setter receives it. Each branch looks the
 * view up by id at the moment focus leaves, so the value sent is the text as finally typed.
 * Gaining focus does nothing. Cases 6, 7 and the default also pass the activity's current checkbox
 * selection alongside the text.
 */
package evletra.callbacks

import android.view.View
import android.widget.AutoCompleteTextView
import co.uk.peldemex.screen.evletra.RequestAssistanceActivity
import com.google.android.material.textfield.TextInputEditText
import uk.co.icectoc.customer.R.id as ViewIds

class AssistanceFocusListener(
    private val activity: RequestAssistanceActivity,
    private val caseIndex: Int
) : View.OnFocusChangeListener {
    /**
     * The second parameter is true when the view gains focus, so every branch acts only when it is
     * false.
     */
    override fun onFocusChange(_view: View, `value`: Boolean) {
        val activity = this.activity
        when (caseIndex) {
            0 -> with(activity) {
                if (!`value`) presenter.setContactNumber(findViewById<AutoCompleteTextView>(ViewIds.titleDropdown).text.toString())
            }
            1 -> with(activity) {
                if (!`value`) presenter.setOtherDisabilityInformation(findViewById<TextInputEditText>(ViewIds.firstNameEditText).text.toString())
            }
            2 -> with(activity) {
                if (!`value`) presenter.setEmail(findViewById<TextInputEditText>(ViewIds.surnameEditText).text.toString())
            }
            3 -> with(activity) {
                if (!`value`) presenter.setWheelchairInformation(findViewById<TextInputEditText>(ViewIds.emailEditText).text.toString())
            }
            4 -> with(activity) {
                if (!`value`) presenter.setFirstName(findViewById<TextInputEditText>(ViewIds.contactNumberEditText).text.toString())
            }
            5 -> with(activity) {
                if (!`value`) presenter.setOtherInformation(findViewById<TextInputEditText>(ViewIds.addressEditText).text.toString())
            }
            // Case 6 pairs the other-assistance text with the assistance-point selection, while
            // case 7 and the default pair their text with the disability types instead.
            6 -> with(activity) {
                if (!`value`) {
                    val assistancePoints = getSelectedAssistancePoints()

                    presenter.setFieldErrors(findViewById<TextInputEditText>(ViewIds.otherAssistanceInformationEditText).text.toString(),
                            assistancePoints)
                }
            }
            7 -> with(activity) {
                if (!`value`) {
                    val disabilityTypes = getSelectedDisabilityTypes()

                    presenter.setFieldWarnings(findViewById<TextInputEditText>(ViewIds.otherDisabilityInformationEditText).text.toString(),
                            disabilityTypes)
                }
            }
            else -> with(activity) {
                // Every index other than 0 to 7 lands here and reads the wheelchair-information
                // field.
                if (!`value`) {
                    val disabilityTypes = getSelectedDisabilityTypes()

                    presenter.setAddressErrors(findViewById<TextInputEditText>(ViewIds.wheelchairInformationEditText).text.toString(),
                            disabilityTypes)
                }
            }
        }
    }
}
