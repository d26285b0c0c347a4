/*
 * Pairs read-only verify-email screen data with its send, back and error-dismiss operations.
 */
package app.noemail

interface VerifyEmailViewState {
    val emailAddress: String
    val messages: List<String>
    val isLoading: Boolean
    val subtitle: String
    suspend fun sendVerificationEmail()
    fun onBackButtonTapped()
    fun dismissError()
}
