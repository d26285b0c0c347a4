/*
 * Lists the calls a create-account presenter can make on its screen. These cover prefilling and
 * clearing the form, toggling password visibility, terms, submit and form enablement, and
 * per-field errors and focus keyed by AccountFormField. They also cover loading, three message
 * surfaces and navigation to home or loyalty opt-in.
 */
package core.screen.account

import app.presenter.MvpView

interface CreateAccountView : MvpView {

    /**
     * Takes no mobile number or password, so this call cannot prefill those fields.
     */
    fun prefillForm(
        firstName: String,
        surname: String,
        email: String,
        hasAcceptedTerms: Boolean,
    )

    fun setPasswordVisible(isVisible: Boolean)

    fun setTermsChecked(isChecked: Boolean)

    fun setSubmitEnabled(isEnabled: Boolean)

    fun setFormEnabled(isEnabled: Boolean)

    fun clearForm()

    fun showFieldErrorMessage(field: AccountFormField, message: String)

    fun showFieldError(field: AccountFormField)

    fun clearFieldError(field: AccountFormField)

    fun focusField(field: AccountFormField)

    fun showLoading()

    fun hideLoading()

    fun showToast(text: String)

    fun showMessage(text: String)

    fun showAlert(text: String)

    fun navigateToHome()

    fun navigateToLoyaltyOptIn()
}
