/*
 * Contract for the logged-in user's session. It exposes session and token details, user info,
 * login checks, and reset and sign-out operations, along with the data types they return.
 */
package app.synorio

import app.time.TimeUtils

interface SynorioUserSession {
    fun getSessionInfo(): SessionInfo?

    fun getCustomerId(): String?

    fun isLoggedIn(): Boolean

    fun isSsoSession(): Boolean

    fun hasAccessToken(): Boolean

    fun getUserInfo(): SessionUserInfo?

    fun resetSession()

    /**
     * isNewCustomer defaults to false when it is not given.
     */
    data class SessionInfo(
        val accessToken: String,
        val refreshToken: String,
        val username: String,
        val password: String,
        val accessTokenInfo: AccessTokenInfo,
        val isNewCustomer: Boolean = false
    )

    data class AccessTokenInfo(
        val customerId: String?,
        val isSsoToken: Boolean,
        val tokenExpires: TimeUtils?
    )

    data class SessionUserInfo(
        val firstName: String?,
        val loyaltyStatus: OptInStatus?,
        val customerSegmentId: Int?,
    )

    /**
     * Loyalty opt-in state, which includes a previously-opted-in case.
     */
    enum class OptInStatus {
        OPTED_IN,
        NOT_OPTED_IN,
        PREVIOUSLY_OPTED_IN
    }

    data class WebSessionInfo(
        val authToken: String,
        val authTokenExpiry: String
    )

    fun signOut()
}
