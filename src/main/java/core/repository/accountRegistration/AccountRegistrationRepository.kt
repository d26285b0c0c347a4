/*
 * Defines how an account is registered, either by single sign-on or by email and password. Both
 * suspend calls take a serializable request and a separate, optional attestation token, and return
 * a Result wrapping the login response.
 */
package core.repository.accountRegistration

import core.model.login.AuthLoginResponse
import kotlinx.serialization.Serializable
import app.booking.ui.Result

interface AccountRegistrationRepository {
    /**
     * Identifies the user by an SSO token instead of credentials; the optional fields default to
     * null, so callers may leave them out.
     */
    @Serializable
    data class SsoRegistrationFormRequest(
        val firstName: String,
        val lastName: String,
        val mobileNumber: String? = null,
        val token: String,
        val marketingOptIn: Boolean,
        val dataTransferOptIn: Boolean? = null,
        val authenticationType: String? = null,
    )

    /**
     * The attestation token is a separate argument and is never a field of the serialized request.
     */
    suspend fun postSsoRegistrationForm(
        request: SsoRegistrationFormRequest,
        attestationToken: String?,
    ): Result<AuthLoginResponse>

    /**
     * Unlike the SSO request, this carries email and password and has no token or
     * authenticationType field.
     */
    @Serializable
    data class PostRegistrationFormRequest(
        val email: String,
        val password: String,
        val firstName: String,
        val lastName: String,
        val mobileNumber: String? = null,
        val marketingOptIn: Boolean,
        val dataTransferOptIn: Boolean? = null,
    )

    suspend fun postRegistrationForm(
        request: PostRegistrationFormRequest,
        attestationToken: String?,
    ): Result<AuthLoginResponse>
}
