// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout sso_create_account_form.
package kotlinx.android.synthetic.main.sso_create_account_form

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.screen.registration.TextInputRegistrationLayout
import com.google.android.material.textfield.TextInputEditText
import uk.co.icectoc.customer.R

/**
 * Looks the view up on each read, where the plugin caches it per activity, and throws if the
 * activity's layout lacks the id, where the plugin gives null.
 */
val Activity.communicationsToggle: SwitchCompat
    get() = findViewById<View>(R.id.communicationsToggle) as SwitchCompat

val Activity.firstName: TextInputRegistrationLayout
    get() = findViewById<View>(R.id.firstName) as TextInputRegistrationLayout

val Activity.firstNameEditText: TextInputEditText
    get() = findViewById<View>(R.id.firstNameEditText) as TextInputEditText

val Activity.firstTimeLoginBannerIcon: ImageView
    get() = findViewById<View>(R.id.firstTimeLoginBannerIcon) as ImageView

val Activity.firstTimeLoginBannerMessage: TextView
    get() = findViewById<View>(R.id.firstTimeLoginBannerMessage) as TextView

val Activity.firstTimeLoginBannerTitle: TextView
    get() = findViewById<View>(R.id.firstTimeLoginBannerTitle) as TextView

val Activity.mobileNumber: TextInputRegistrationLayout
    get() = findViewById<View>(R.id.mobileNumber) as TextInputRegistrationLayout

val Activity.mobileNumberEditText: TextInputEditText
    get() = findViewById<View>(R.id.mobileNumberEditText) as TextInputEditText

val Activity.submitFormButton: CustomSubmitButton
    get() = findViewById<View>(R.id.submitFormButton) as CustomSubmitButton

val Activity.surname: TextInputRegistrationLayout
    get() = findViewById<View>(R.id.surname) as TextInputRegistrationLayout

val Activity.surnameEditText: TextInputEditText
    get() = findViewById<View>(R.id.surnameEditText) as TextInputEditText

val Activity.termsAndConditions: TextView
    get() = findViewById<View>(R.id.termsAndConditions) as TextView

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar
