// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout fragment_cbe_login.
package kotlinx.android.synthetic.main.fragment_cbe_login

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.view.ClickableTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import uk.co.icectoc.customer.R

/**
 * Looks the view up on every read and throws if the fragment has no view or lacks the id; the
 * plugin caches it and gives null.
 */
val Fragment.emailInput: TextInputLayout
    get() = requireView().findViewById<View>(R.id.emailInput) as TextInputLayout

val Activity.emailInputEditText: TextInputEditText
    get() = findViewById<View>(R.id.emailInputEditText) as TextInputEditText

val Fragment.emailInputEditText: TextInputEditText
    get() = requireView().findViewById<View>(R.id.emailInputEditText) as TextInputEditText

val Fragment.forgotPassword: ClickableTextView
    get() = requireView().findViewById<View>(R.id.forgotPassword) as ClickableTextView

val Fragment.loginButton: CustomSubmitButton
    get() = requireView().findViewById<View>(R.id.loginButton) as CustomSubmitButton

val Fragment.passwordInput: TextInputLayout
    get() = requireView().findViewById<View>(R.id.passwordInput) as TextInputLayout

val Fragment.passwordInputEditText: TextInputEditText
    get() = requireView().findViewById<View>(R.id.passwordInputEditText) as TextInputEditText
