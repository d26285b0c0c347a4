package app.synorio

import core.model.login.AuthLoginResponse
import core.model.login.AuthTokenRefreshResponse
import core.model.login.PostLoginResponse

/**
 * Adds token storage, profile saving and login handling to SynorioUserSession.
 */
interface SessionManager2 : SynorioUserSession {
    fun updateTokens(data: AuthTokenRefreshResponse)

    fun clearSession()

    fun saveUserProfile(data: PostLoginResponse)

    fun handleLogin(data: AuthLoginResponse)

    /** True when the signed-in profile carries an email address. */
    fun hasEmail(): Boolean
}
