package core.screen.account

interface SsoSessionHelper {

    /**
     * Nullable like getAccountId, so callers must handle a missing session token.
     */
    fun getSessionToken(): String?

    fun setLoggedIn(loggedIn: Boolean)

    fun getAccountId(): String?

    fun clearSession()

    fun refreshSession()

}
