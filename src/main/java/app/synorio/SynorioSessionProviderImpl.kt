/*
 * Keeps an in-memory session built from a JSON customer token, backed by a stored copy of that
 * token. Construction restores any stored token. ensureSession refreshes when there is no session
 * or its expiry has passed. refreshSynorioSessionInfo clears everything before it fetches a new
 * token from the repository.
 */
package app.synorio

import app.network.EventTracker
import app.booking.Logger2
import app.booking.ui.Result
import app.fragment.base.DorsalinAnalytics
import app.storage.StorageProvider as PreferencesStorage
import app.storage.StorageProvider
import kotlinx.serialization.json.jsonObject as asJsonObject
import kotlinx.serialization.json.jsonPrimitive as asJsonPrimitive
import app.util.parseJsonObject
import app.util.parseTokenExpiry
import repository.CustomerTokenRepository
import repository.NetworkCustomerTokenRepository

class SynorioSessionProviderImpl(
    networkTokenRepository: NetworkCustomerTokenRepository,
    storage: PreferencesStorage,
    sessionManager: SessionManagerImpl,
    analyticsSdk: DorsalinAnalytics
) : SynorioSessionProvider {

    val api: CustomerTokenRepository = networkTokenRepository

    val sessionStore: StorageProvider = storage

    var sessionInfo: SynorioSessionInfo? = null

    val loginState: SynorioUserSession = sessionManager

    val analyticsTracker: EventTracker = analyticsSdk

    val logger = Logger2("SynorioSessionProviderImpl")

    /**
     * Runs after the property initializers above, which restoreSession relies on; the tracker is
     * initialized before restoreSession reports to it.
     */
    init {
        analyticsSdk.initialize()
        val token = storage.getDorsalinToken()
        token?.let { restoreSession(it) }
    }

    /**
     * Checks only that a session exists, so an expired token still counts as active until
     * ensureSession replaces it.
     */
    override fun isSessionActive(): Boolean = sessionInfo != null

    override suspend fun refreshSynorioSessionInfo() {
        // Because this clears first, a failed fetch leaves no session and no stored token.
        clearSession()

        val response = api.fetchCustomerToken()

        when (response) {
            is Result.Success -> {
                // The token is saved even when restoreSession finds no customer id; in that case
                // the session stays null after the clear above.
                restoreSession(response.data.token)
                sessionStore.saveDorsalinToken(response.data.token)
            }
            is Result.Failure -> logger.logException(response.exception ?: Exception("Fetch customer token failed"))
            else -> {}
        }
    }

    override fun clearSession() {
        sessionInfo = null
        analyticsTracker.flush()
        sessionStore.clearDorsalinToken()
    }

    override suspend fun ensureSession() {
        // Fetch a new token when there is no session or its token has expired
        val shouldFetch = sessionInfo
            ?.tokenExpires
            ?.let { expires -> expires.millis < System.currentTimeMillis().toDouble() }
            ?: true

        if (shouldFetch) {
            refreshSynorioSessionInfo()
        }
    }

    fun restoreSession(token: String) {
        val synorioToken = parseJsonObject(token, logger)
        val tokenExpires = parseTokenExpiry(synorioToken, logger)

        val customerId = synorioToken
            ?.let {
                // The jsonObject and jsonPrimitive accessors throw IllegalArgumentException when
                // an element is the wrong kind; the error is logged and the id becomes null.
                runCatching {
                    it["sub"]
                        ?.asJsonObject
                        ?.get("main_identity_id")
                        ?.asJsonPrimitive
                        ?.content
                }.onFailure { throwable ->
                    logger.logException(throwable)
                }.getOrNull()
            }

        // This is reported even when the token yields no customer id.
        analyticsTracker.trackEvent(customerId, loginState.getCustomerId())

        val session = customerId
            ?.let { SynorioSessionInfo(it, token, tokenExpires) }

        // The current session is kept when the token carries no customer id
        if (session != null) {
            sessionInfo = session
        }
    }
}
