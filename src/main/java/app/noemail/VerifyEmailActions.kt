/*
 * Declares the callbacks that the verify-email screen composables call for each user action.
 */
package app.noemail

interface VerifyEmailActions {
    suspend fun awaitEmailVerification()
    fun openEmailApp()
    fun resendVerificationEmail()
    fun onBackButtonTapped()
    fun isVerifyEnabled(): Boolean
}
