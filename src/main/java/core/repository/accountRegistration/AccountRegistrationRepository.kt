package core.repository.accountRegistration

import core.model.login.AuthLoginResponse
import kotlinx.serialization.Serializable
import app.booking.ui.Result

interface AccountRegistrationRepository {
    /**
     * Optional fields default to null so callers can leave them out; the SSO token travels inside
     * this serialized body.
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
     * firebaseToken is a separate argument and is never a field of the serialized request.
     */
    suspend fun registerWithSso(
        request: SsoRegistrationFormRequest,
        firebaseToken: String,
    ): Result<AuthLoginResponse>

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

    suspend fun submitRegistrationForm(
        request: PostRegistrationFormRequest,
        email: String,
    ): Result<AuthLoginResponse>
}
