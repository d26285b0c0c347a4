/*
 * Keeps the signed-in user's session in memory and mirrors it to key-value storage. On
 * construction, restoreSession rebuilds sessionInfo and userInfo from stored strings by reading
 * the access token as a JWT. A payload whose user object holds CustomerId is treated as a non-SSO
 * token. Otherwise cbeUserId is read and the token counts as SSO. handleLogin, updateTokens and
 * saveUserProfile write to storage and then refresh the in-memory fields, clearSession drops every
 * field, and login state is judged only from the expiry held in sessionInfo.
 */
package app.synorio

import app.synorio.SynorioUserSession.AccessTokenInfo
import app.synorio.SynorioUserSession.OptInStatus
import app.synorio.SynorioUserSession.WebSessionInfo as WebAuthSessionInfo
import app.booking.Logger2
import timeformat.TimeFormat as TimestampFormat
import app.cache.AppCache
import app.cache.Clearable
import app.cache.SharedPrefsCleaner
import app.journey.util.JourneyUtil
import time.UtcDateProvider as Projection
import time.UtcDateProviderImpl as WebMercatorProjection
import app.storage.StorageProvider
import app.util.parseTokenExpiry as extractTokenExpiry
import app.util.parseJwtPayload
import app.util.parseTimestamp
import app.util.toTimeInstant
import core.model.login.AuthLoginResponse
import core.model.login.AuthTokenRefreshResponse
import core.model.login.PostLoginResponse
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class SessionManagerImpl(
    storage: StorageProvider,
    sessionCache: SharedPrefsCleaner,
    clock: WebMercatorProjection,
) : SessionManager2 {
    private val storage: AppCache = storage
    private val sessionCache: Clearable = sessionCache
    private val clock: Projection = clock
    private val logger = Logger2("SessionProvider")
    /**
     * Null means no usable session. restoreSession and handleLogin set it, and clearSession nulls
     * it.
     */
    private var sessionInfo: SynorioUserSession.SessionInfo? = null
    private var userInfo: SynorioUserSession.SessionUserInfo? = null

    private var webAuthTokenClaim: WebAuthSessionInfo? = null

    /**
     * This block runs before rememberMe below is initialised, which works because restoreSession
     * never reads rememberMe.
     */
    init {
        restoreSession()

        // Web authentication preparation
        webAuthTokenClaim =
            JourneyUtil.letBoth(
                storage.get("webAuthToken"),
                storage.get("webAuthTokenExpiry"),
            ) { webAuthToken, webAuthTokenExpiry -> WebAuthSessionInfo(webAuthToken, webAuthTokenExpiry) }
    }

    /**
     * resetSession sets this to true, the next handleLogin copies it into isNewCustomer, and
     * clearSession puts it back to false.
     */
    private var rememberMe = false

    /**
     * True only for a session built by handleLogin or by the cbeUserId branch of restoreSession.
     */
    override fun isSsoSession(): Boolean = sessionInfo?.accessTokenInfo?.isSsoToken == true

    override fun resetSession() {
        rememberMe = true
    }

    /**
     * Decided by the expiry of the sign-in token (saved as "accessToken" and held in sessionInfo).
     */
    override fun isLoggedIn(): Boolean {
        // only check the expiry; no token or no expiry means logged out.
        val expiry = sessionInfo?.accessTokenInfo?.tokenExpires ?: return false
        // Both sides go through clock before comparing: the current wall-clock millis via project,
        // and the expiry via toTimeInstant with the same clock.
        val currentTime = System.currentTimeMillis().toDouble()

        return clock.project(currentTime) <
            toTimeInstant(expiry.toEpochMillis(), clock)
    }

    /**
     * This checks presence only, so an expired token still returns true; pair it with isLoggedIn
     * when validity matters.
     */
    override fun hasAccessToken() = sessionInfo != null

    override fun getSessionInfo(): SynorioUserSession.SessionInfo? = sessionInfo

    override fun getCustomerId(): String? = sessionInfo?.accessTokenInfo?.customerId

    override fun getUserInfo(): SynorioUserSession.SessionUserInfo? = userInfo

    override fun signOut() {
        clearSession()
    }

    /**
     * Both tokens are rewritten and state is rebuilt from storage. If the new idToken is blank,
     * restoreSession returns early and the previous sessionInfo stays.
     */
    override fun updateTokens(data: AuthTokenRefreshResponse) {
        storage.saveString("accessToken", data.idToken)
        storage.saveString("refreshToken", data.refreshToken)
        restoreSession()
    }

    override fun clearSession() {
        // Persisted values are cleared only through sessionCache.clearAll. The following lines
        // reset each in-memory field so no state outlives sign-out.
        sessionCache.clearAll()
        webAuthTokenClaim = null
        sessionInfo = null
        userInfo = null
        rememberMe = false
    }

    /**
     * This reads storage rather than userInfo, so it reflects whatever email was last saved.
     */
    override fun hasEmail(): Boolean = !storage.get("email").isNullOrEmpty()

    override fun saveUserProfile(data: PostLoginResponse) {
        val firstName = data.firstName
        val loyaltyStatusRaw = data.loyaltyStatus
        val customerSegmentId = data.customerSegmentId

        storage.saveString("firstName", firstName)
        storage.saveString("email", data.email)
        storage.saveString("loyaltyStatus", loyaltyStatusRaw)
        // A null segment id is saved as an empty string, which toIntOrNull in restoreSession reads
        // back as null; 42 is saved as "42" and read back as 42.
        storage.saveString("customerSegmentId", customerSegmentId?.toString().orEmpty())

        // Only userInfo is replaced; sessionInfo is left as it was.
        userInfo =
            SynorioUserSession.SessionUserInfo(
                firstName = firstName,
                loyaltyStatus = parseLoyaltyStatus(loyaltyStatusRaw),
                customerSegmentId = customerSegmentId,
            )
    }

    override fun handleLogin(data: AuthLoginResponse) {
        val accessToken = data.idToken
        // On rejected input, storage is left unchanged and only sessionInfo is dropped, while
        // userInfo keeps its old value.
        if (accessToken.isBlank()) {
            logger.warn("Access token is empty")
            sessionInfo = null
            return
        }

        val jsonObject = parseJwtPayload(accessToken, logger)
        // Only the top-level cbeUserId claim (the SSO shape) is accepted here, so a token carrying
        // its id only under user is rejected.
        val customerId = jsonObject?.get("cbeUserId")?.jsonPrimitive?.content
        if (customerId == null) {
            logger.warn("Could not extract customer ID from token")
            sessionInfo = null
            return
        }

        storage.saveString("accessToken", accessToken)
        storage.saveString("refreshToken", data.refreshToken)
        // With stored credentials gone, a later restoreSession uses empty strings for them in the
        // SSO branch and finds them missing in the non-SSO branch.
        storage.removeKey("username")
        storage.removeKey("password")

        // Create access token info
        val accessTokenInfo = AccessTokenInfo(customerId, true, extractTokenExpiry(jsonObject, logger))

        // isNewCustomer is true only if resetSession ran since the last clearSession.
        sessionInfo =
            SynorioUserSession.SessionInfo(
                accessToken = accessToken,
                refreshToken = data.refreshToken,
                username = "",
                password = "",
                accessTokenInfo = accessTokenInfo,
                isNewCustomer = rememberMe,
            )
    }

    /**
     * Reads the non-SSO shape, where claims sit inside a user object. A missing user object or
     * claim yields null fields, and a non-numeric CustomerSegmentId such as "4x" yields null.
     */
    private fun parseTramAccessToken(measureAccessToken: String): InfoFromTramAccessToken {
        val jsonObject = parseJwtPayload(measureAccessToken, logger)
        val user = jsonObject?.get("user")?.jsonObject
        val cbaId = user?.get("CustomerId")?.jsonPrimitive?.content
        val loyaltyStatus = user?.get("LoyaltyStatus")?.jsonPrimitive?.content
        val parsedLoyaltyStatus = parseLoyaltyStatus(loyaltyStatus)
        val firstName = user?.get("FirstName")?.jsonPrimitive?.content
        val customerSegmentId = user?.get("CustomerSegmentId")?.jsonPrimitive?.content?.toIntOrNull()
        val accessTokenInfo =
            AccessTokenInfo(
                customerId = cbaId,
                isSsoToken = false,
                tokenExpires = extractTokenExpiry(jsonObject, logger),
            )
        return InfoFromTramAccessToken(accessTokenInfo, firstName, parsedLoyaltyStatus, customerSegmentId)
    }

    private fun restoreSession() {
        val storedUsername = storage.get("username")
        val storedPassword = storage.get("password")
        val storedAccessToken = storage.get("accessToken")
        val storedRefreshToken = storage.get("refreshToken")
        val storedFirstName = storage.get("firstName")
        val storedLoyaltyStatus = storage.get("loyaltyStatus")
        val storedCustomerSegmentId = storage.get("customerSegmentId")?.toIntOrNull()

        // With no token nothing is rebuilt and existing fields are kept, so a reset needs
        // clearSession.
        if (storedAccessToken.isNullOrBlank()) {
            return
        }

        val jsonObject = parseJwtPayload(storedAccessToken, logger)
        val customerId =
            jsonObject
                ?.get("user")
                ?.jsonObject
                ?.get("CustomerId")
                ?.jsonPrimitive
                ?.content

        // A blank or missing user.CustomerId selects SSO. For example, payload {cbeUserId:"7"}
        // gives customerId "7" with isSsoToken true, while {user:{CustomerId:"9"}} goes through
        // parseTramAccessToken with isSsoToken false.
        val tokenData =
            if (customerId.isNullOrBlank()) {
                // sso integration
                val customerId = jsonObject?.get("cbeUserId")?.jsonPrimitive?.content
                AccessTokenInfo(
                    customerId = customerId,
                    isSsoToken = true,
                    tokenExpires = extractTokenExpiry(jsonObject, logger),
                )
            } else {
                (parseTramAccessToken(storedAccessToken).accessTokenInfo)
            }

        // SSO sessions need only a stored refresh token; username and password default to empty
        // strings.
        if (tokenData.isSsoToken) {
            val refreshToken = storedRefreshToken
            sessionInfo =
                if (refreshToken != null) {
                    SynorioUserSession.SessionInfo(
                        accessToken = storedAccessToken,
                        refreshToken = refreshToken,
                        username = storedUsername.orEmpty(),
                        password = storedPassword.orEmpty(),
                        accessTokenInfo = tokenData,
                    )
                } else {
                    null
                }
            // SSO user info comes from storage alone and never from token claims.
            val loyaltyStatus = parseLoyaltyStatus(storedLoyaltyStatus)
            userInfo =
                SynorioUserSession.SessionUserInfo(
                    firstName = storedFirstName,
                    loyaltyStatus = loyaltyStatus,
                    customerSegmentId = storedCustomerSegmentId,
                )
        } else {
            // A non-SSO session needs refresh token, username and password all stored; if any one
            // is missing, sessionInfo becomes null.
            val storedData =
                if (storedRefreshToken != null && storedUsername != null && storedPassword != null) {
                    sessionInfo =
                        SynorioUserSession.SessionInfo(
                            accessToken = storedAccessToken,
                            refreshToken = storedRefreshToken,
                            username = storedUsername,
                            password = storedPassword,
                            accessTokenInfo = tokenData,
                        )
                    Unit
                } else {
                    null
                }
            if (storedData == null) {
                sessionInfo = null
            }

            val parsedStoredLoyaltyStatus = parseLoyaltyStatus(storedLoyaltyStatus)
            // If the stored first name or a valid stored loyalty status is missing, token claims
            // fill in only the missing value. The segment id always comes from storage.
            if (storedFirstName == null || parsedStoredLoyaltyStatus == null) {
                val accessTokenInfo = parseTramAccessToken(storedAccessToken)
                userInfo =
                    SynorioUserSession.SessionUserInfo(
                        firstName = storedFirstName ?: accessTokenInfo.firstName,
                        loyaltyStatus = parsedStoredLoyaltyStatus ?: accessTokenInfo.loyaltyStatus,
                        customerSegmentId = storedCustomerSegmentId,
                    )
            } else {
                userInfo =
                    SynorioUserSession.SessionUserInfo(
                        firstName = storedFirstName,
                        loyaltyStatus = parsedStoredLoyaltyStatus,
                        customerSegmentId = storedCustomerSegmentId,
                    )
            }
        }
    }

    /**
     * Holds the claims that parseTramAccessToken reads from a non-SSO token.
     */
    private data class InfoFromTramAccessToken(
        val accessTokenInfo: AccessTokenInfo,
        val firstName: String?,
        val loyaltyStatus: OptInStatus?,
        val customerSegmentId: Int?,
    )

    /**
     * valueOf needs an exact constant name, so a differently cased or unknown value throws, is
     * logged and yields null. A null input returns null without logging.
     */
    private fun parseLoyaltyStatus(loyaltyStatusRaw: String?): OptInStatus? {
        return try {
            loyaltyStatusRaw?.let { OptInStatus.valueOf(it) }
        } catch (e: Throwable) {
            logger.logException(e)
            null
        }
    }

    companion object
}
