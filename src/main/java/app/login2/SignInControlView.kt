/*
 * What the presenter drives on the sign-in controls: the field errors, whether the login button is
 * enabled, loading, and the verify-email prompt.
 */
package app.login2

/**
 * The email and password sign-in controls.
 */
interface SignInControlView : SignInCommonView {
    fun showEmailError(message: String)
    fun showPasswordError(message: String)
    fun clearFieldErrors()
    fun disableLoginButton()
    fun enableLoginButton()
    fun showLoading()
    fun showVerifyEmailPrompt()
}
