/*
 * One focus listener serves both the SSO create-account screen and CbeLoginFragment, and the type
 * code fixed at construction picks the branch. Each branch acts only when its field loses focus.
 * On the account screen, a branch hides the keyboard or reformats the number and then passes the
 * field's text to that branch's presenter method. On the login screen, the branch only hides the
 * keyboard. The owner is cast according to type, so a type that does not match the owner's class
 * throws ClassCastException on any focus change.
 */
package ui.registration

import android.view.View
import co.uk.peldemex.screen.login.CbeLoginFragment
import co.uk.peldemex.screen.registration.SsoCreateAccountActivity
import com.google.android.material.textfield.TextInputEditText
import app.util.hideKeyboard
import uk.co.icectoc.customer.R

internal class SsoFocusChangeListener(
    private val owner: Any,
    private val type: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (type) {
            FIRST_NAME_FIELD_LISTENER -> {
                // The cast runs before the hasFocus check, so a wrong owner fails when the field
                // gains focus as well.
                val activity = owner as SsoCreateAccountActivity

                if (!hasFocus) {
                    activity.findViewById<TextInputEditText>(R.id.firstNameEditText).hideKeyboard()
                    activity.presenter.isEmailValid(activity.findViewById<TextInputEditText>(R.id.firstNameEditText).text.toString())
                }
            }

            SURNAME_FIELD_LISTENER -> {
                val activity = owner as SsoCreateAccountActivity

                if (!hasFocus) {
                    activity.findViewById<TextInputEditText>(R.id.surnameEditText).hideKeyboard()
                    activity.presenter.isNameValid(activity.findViewById<TextInputEditText>(R.id.surnameEditText).text.toString())
                }
            }
            // Unlike the name branches, this one leaves the keyboard open.
            MOBILE_NUMBER_FIELD_LISTENER -> {
                val activity = owner as SsoCreateAccountActivity
                if (!hasFocus) {
                    with(activity.findViewById<TextInputEditText>(R.id.mobileNumberEditText)) {
                        // The field text is replaced with formatPhoneNumber's result first, so the
                        // check that follows reads the formatted number.
                        setText(activity.presenter.formatPhoneNumber(activity.findViewById<TextInputEditText>(R.id.mobileNumberEditText).text.toString()))
                    }
                    activity.presenter.isPasswordValid(activity.findViewById<TextInputEditText>(R.id.mobileNumberEditText).text.toString())
                }
            }
            // Any other type belongs to the login screen's e-mail field.
            else -> {
                // requireView throws IllegalStateException if the fragment currently has no view.
                val fragment = owner as CbeLoginFragment
                if (!hasFocus) {
                    fragment.requireView().findViewById<TextInputEditText>(R.id.emailInputEditText).hideKeyboard()
                }
            }
        }
    }

    /**
     * Codes 0 to 2 select account-screen fields, and any other value falls to the login branch.
     */
    private companion object {
        const val FIRST_NAME_FIELD_LISTENER = 0
        const val SURNAME_FIELD_LISTENER = 1
        const val MOBILE_NUMBER_FIELD_LISTENER = 2
    }
}
