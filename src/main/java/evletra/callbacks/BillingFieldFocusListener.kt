/*
 * Keeps the billing address form in step with the presenter as focus moves. One listener class
 * serves every field, and the index given at construction picks the branch. Text fields are
 * normalized and their text pushed to the presenter when they lose focus. The two dropdown fields
 * open their lists when they gain focus. Any other index shows or hides the rest of the form
 * around address search.
 */
package evletra.callbacks

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.hideKeyboard
import app.extensions.normalizeInput
import billingaddress.BillingAddressEvent
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.screen.evletra.BillingAddressEntryActivity
import co.uk.peldemex.view.ClickableTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import android.widget.AutoCompleteTextView
import uk.co.icectoc.customer.R

/**
 * Indices 0 to 8 map to named fields, and any other value, negatives included, falls to the search
 * branch.
 */
internal class BillingFieldFocusListener(
    private val activity: BillingAddressEntryActivity,
    private val fieldIndex: Int
) : View.OnFocusChangeListener {

    // fieldIndex selects which of the form's views this listener serves
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (fieldIndex) {
            0 -> {
                // Work happens only on focus loss, so a value is sent once as the user leaves the
                // field, not on every focus gain.
                if (!hasFocus) {
                    val firstNameEditText = activity.findViewById<TextInputEditText>(R.id.firstNameEditText)
                    // Normalization runs before the text is read, so the presenter receives the
                    // normalized value.
                    normalizeInput(firstNameEditText)
                    activity.presenter.setCity(firstNameEditText.text.toString())
                }
            }
            1 -> {
                if (!hasFocus) {
                    val surnameEditText = activity.findViewById<TextInputEditText>(R.id.surnameEditText)
                    normalizeInput(surnameEditText)
                    activity.presenter.setAddressLine2(surnameEditText.text.toString())
                }
            }
            2 -> {
                if (!hasFocus) {
                    val addressOneEditText = activity.findViewById<TextInputEditText>(R.id.addressOneEditText)
                    normalizeInput(addressOneEditText)
                    activity.presenter.setAddressLine1(addressOneEditText.text.toString())
                }
            }
            3 -> {
                if (!hasFocus) {
                    val addressTwoEditText = activity.findViewById<TextInputEditText>(R.id.addressTwoEditText)
                    // Cases 3 and 4 only normalize their field, and nothing is sent to the
                    // presenter from here.
                    normalizeInput(addressTwoEditText)
                }
            }
            4 -> {
                if (!hasFocus) {
                    val addressThreeEditText = activity.findViewById<TextInputEditText>(R.id.addressThreeEditText)
                    normalizeInput(addressThreeEditText)
                }
            }
            5 -> {
                if (!hasFocus) {
                    val townCityEditText = activity.findViewById<TextInputEditText>(R.id.townCityEditText)
                    normalizeInput(townCityEditText)

                    // stateVisible picks the presenter call: when true, the town/city text goes
                    // with the country dropdown's current text, otherwise the text goes alone.
                    if (activity.stateVisible) {
                        activity.presenter.setPostcodeAndCity(
                            townCityEditText.text.toString(),
                            activity.findViewById<AutoCompleteTextView>(R.id.countriesDropdown)
                                .text.toString()
                        )
                    } else {
                        activity.presenter.setPostcode(townCityEditText.text.toString())
                    }
                }
            }
            6 -> {
                if (!hasFocus) {
                    val postcodeEditText = activity.findViewById<TextInputEditText>(R.id.postcodeEditText)
                    normalizeInput(postcodeEditText)
                    // The country text is read from the dropdown at the moment focus is lost, so
                    // it reflects whatever country is displayed then.
                    activity.presenter.setAddressLines(
                        postcodeEditText.text.toString(),
                        activity.findViewById<AutoCompleteTextView>(R.id.countriesDropdown)
                            .text.toString()
                    )
                }
            }
            7 -> {
                // The keyboard is hidden and the list opened only when the view is attached to a
                // window and has just gained focus, so a loss of focus does nothing.
                if (v.isAttachedToWindow && hasFocus) {
                    // Hiding the keyboard first keeps it from staying open over the list.
                    v.hideKeyboard()
                    activity.findViewById<AutoCompleteTextView>(R.id.statesDropdown)
                        .showDropDown()
                }
            }
            8 -> {
                if (v.isAttachedToWindow && hasFocus) {
                    v.hideKeyboard()
                    activity.findViewById<AutoCompleteTextView>(R.id.countriesDropdown)
                        .showDropDown()
                }
            }
            else -> {
                // Gaining focus hides the name fields, continue button, manual-address link and
                // subheader, and logs an ADDRESS_SEARCH event with an empty map. Losing focus
                // makes the same five views visible again and hides the keyboard.
                if (hasFocus) {
                    activity.presenter.trackEvent(BillingAddressEvent.ADDRESS_SEARCH, emptyMap())
                    activity.findViewById<TextInputLayout>(R.id.firstName).visibility = View.GONE
                    activity.findViewById<TextInputLayout>(R.id.surname).visibility = View.GONE
                    activity.findViewById<CustomSubmitButton>(R.id.billingAddressContinueButton)
                        .visibility = View.GONE
                    activity.findViewById<ClickableTextView>(R.id.enterManualAddressButton)
                        .visibility = View.GONE
                    activity.findViewById<ConstraintLayout>(R.id.billingAddressSubheader)
                        .visibility = View.GONE
                } else {
                    activity.findViewById<TextInputLayout>(R.id.firstName).visibility = View.VISIBLE
                    activity.findViewById<TextInputLayout>(R.id.surname).visibility = View.VISIBLE
                    activity.findViewById<ConstraintLayout>(R.id.billingAddressSubheader)
                        .visibility = View.VISIBLE
                    activity.findViewById<ClickableTextView>(R.id.enterManualAddressButton)
                        .visibility = View.VISIBLE
                    activity.findViewById<CustomSubmitButton>(R.id.billingAddressContinueButton)
                        .visibility = View.VISIBLE
                    v.hideKeyboard()
                }
            }
        }
    }
}
