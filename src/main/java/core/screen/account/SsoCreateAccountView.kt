/*
 * View contract for SSO account creation: success, per-field errors, loading and button state,
 * first-time-login opt-in messages and a finish signal, plus the shared sign-in view behaviour.
 */
package core.screen.account

import app.login2.SignInCommonView
import app.presenter.MvpView
import core.model.SsoFirstTimeLogin

interface SsoCreateAccountView: MvpView,SignInCommonView {

    fun showSuccess()
    fun showError(field: ProfileFormField)

    fun setButtonEnabled(enabled:Boolean)
    fun showFirstTimeLogin(termsAndConditionsOptInMessage: String, marketingOptInMessage: String, login: SsoFirstTimeLogin?)
    fun setLoading(loading: Boolean)
    fun showNewAccount(field: ProfileFormField,email: String)

    fun onFinished()

}
