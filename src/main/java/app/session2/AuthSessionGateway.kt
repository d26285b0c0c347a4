package app.session2

import app.booking.ui.Result
import core.model.login.AuthLoginResponse

/**
 * Session operations for login, logout, sync and attestation are suspending, so callers need a
 * coroutine. Listener registration and state lookup are plain calls.
 */
interface AuthSessionGateway {
    suspend fun syncSession()

    /**
     * Establishes a login session with the provided authentication response.
     *
     * @param authLoginResponse The authentication response object containing login details such as tokens and identities.
     */
    suspend fun loginWithAuthResponse(authLoginResponse: AuthLoginResponse, rememberMe: Boolean?): Result<Unit>

    /**
     * Updates the background state of the application based on the provided boolean value.
     */
    suspend fun updateBackgroundState(background: Boolean)

    /**
     * Authenticates a user using email and password credentials and initializes their login session.
     *
     * @param email The user's email address used for authentication.
     * @param password The user's password for authentication.
     */
    suspend fun emailLogin(email: String, password: String, rememberMe: Boolean? = null, keepLoggedIn:Boolean = false): Result<Unit>

    /**
     * Logs out the current user.
     */
    suspend fun logout()

    fun getSessionState(): Unit?

    /**
     * Adds a listener to session state changes.
     * @param listener The listener to be added.
     */
    fun addSessionListener(listener:SessionListener)

    /**
     * Removes a previously added session listener.
     * @param listener The listener to be removed.
     */
    fun removeSessionListener(listener:SessionListener)

    /**
     * Asynchronously fetches an attestation token for a given key.
     *
     * @param attestationKey The key used for attestation.
     * @return The attestation token, or null when attestation is off or failed.
     */
    suspend fun fetchAttestationToken(attestationKey:String): String?


    /**
     * Performs SSO login.
     *
     * @param label Label of the SSO.
     */
    suspend fun ssoLogin(ssoIdentity:String, label:String,rememberMe: Boolean? = null, keepLoggedIn:Boolean = false): Result<Unit>
}
