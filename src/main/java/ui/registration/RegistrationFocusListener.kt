package ui.registration

import android.view.View
import co.uk.peldemex.screen.registration.CreateAccountActivity
import com.google.android.material.textfield.TextInputEditText
import app.util.hideKeyboard
import uk.co.icectoc.customer.R

/**
 * Represents a class responsible for listening for changes of focus in the [CreateAccountActivity].
 *
 * @param type the type of focus listener
 * @param activity the context of the current activity.
 */
internal class RegistrationFocusListener(
    private val activity: CreateAccountActivity,
    private val type: Int
) : View.OnFocusChangeListener {
    /**
     * Called when the focus state of a view has changed.
     *
     * @param view     The view whose state has changed.
     * @param hasFocus The new focus state of view.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // Every branch acts only when its field loses focus. Types 0 to 3 map to first name,
        // surname, email and password. Any other value, for example 4, is treated as the mobile
        // field.
        when (type) {
            EMAIL_FIELD_LISTENER -> if (!hasFocus) {
                activity.findViewById<TextInputEditText>(R.id.emailEditText).hideKeyboard()
                activity.presenter.isValidEmail(activity.findViewById<TextInputEditText>(R.id.emailEditText).text.toString())
            }
            // Unlike the other fields, the keyboard is not hidden here.
            PASSWORD_FIELD_LISTENER -> if (!hasFocus) {
                activity.presenter.isValidPassword(activity.findViewById<TextInputEditText>(R.id.passwordEditText).text.toString())
            }
            FIRST_NAME_FIELD_LISTENER -> if (!hasFocus) {
                activity.findViewById<TextInputEditText>(R.id.firstNameEditText).hideKeyboard()
                activity.presenter.isValidFirstName(activity.findViewById<TextInputEditText>(R.id.firstNameEditText).text.toString())
            }
            SURNAME_FIELD_LISTENER -> if (!hasFocus) {
                activity.findViewById<TextInputEditText>(R.id.surnameEditText).hideKeyboard()
                activity.presenter.isValidSurname(activity.findViewById<TextInputEditText>(R.id.surnameEditText).text.toString())
            }
            // Any other type belongs to the mobile number field.
            else -> if (!hasFocus) {
                // The formatted number is written back into the field first, so the check below
                // validates the formatted text, not the raw input.
                with(activity.findViewById<TextInputEditText>(R.id.mobileNumberEditText)) {
                    setText(activity.presenter.formatMobileNumber(activity.findViewById<TextInputEditText>(R.id.mobileNumberEditText).text.toString()))
                }
                activity.presenter.isValidMobileNumber(activity.findViewById<TextInputEditText>(R.id.mobileNumberEditText).text.toString())
            }
        }
    }

    private companion object {
        const val EMAIL_FIELD_LISTENER = 2
        const val PASSWORD_FIELD_LISTENER = 3
        const val FIRST_NAME_FIELD_LISTENER = 0
        const val SURNAME_FIELD_LISTENER = 1
    }
}
