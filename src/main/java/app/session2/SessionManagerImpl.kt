/*
 * Coordinates the user's login session: password, SSO and ready-made auth-response logins,
 * background login and account-sync jobs, logout and session clearing, each reported to analytics
 * and to registered listeners. When attestation is enabled, logins first obtain an attestation
 * token, which is cached in a refreshable store and fetched anew once if the server answers with
 * an invalid-token reason. Background work runs as Deferred jobs in the manager's own IO scope
 * under a supervisor job, and a lock ensures that while one job of a kind is active, no second one
 * starts. A successful login may continue into a post-login step, and a failure there wipes the
 * whole session, so postLoginRepository and synorioSessionProvider must be assigned before those
 * paths run.
 */
package app.session2

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.ErrorReasonNames
import app.analytics2.toReasonName
import app.synorio.SynorioSessionProvider
import app.synorio.SessionManager2
import app.synorio.SessionManagerImpl as SessionManager2Impl
import app.synorio.SynorioUserSession.OptInStatus as LoyaltyStatus
import app.synorio.SynorioUserSession.SessionInfo
import app.booking.Logger2
import app.booking.ui.Result
import app.cache.TramAttestationToken
import app.concurrency.RunnerContextImpl as DefaultRunnerContext
import app.concurrency.RunnerContext
import app.config.ConfigManagerImpl as DefaultSettingsStore
import app.config.SettingsStore
import app.config2.ClearUserDataFunction
import app.coroutine.CoroutineKind
import app.network.AttestationFailureDetails
import app.network.AuthSessionHandler
import app.network.TramAttestationException
import app.network.safeNetworkCall as runWithContext
import app.network.toStrictErrorName
import app.refresh.RefreshableValueImpl
import app.refresh.RefreshableValue
import app.session.SessionTimerRegistry
import app.ticket.TicketException
import app.time.Clock
import app.telemetry.AnalyticsTrackerImpl as DefaultAnalyticsTracker
import core.manager.sessions.AttestationsPayload
import core.model.login.AuthLoginResponse
import core.repository.PostLoginRepository
import core.repository.session.SessionApi
import core.repository.session.NetworkSessionRepository as SessionApiImpl
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The constructor takes concrete implementations but keeps them only as interface-typed fields.
 * Creating an instance has side effects: it reports the stored login state to analytics and
 * registers itself with appStateProvider.
 */
class SessionManagerImpl(
    attestationProvider: DefaultSettingsStore,
    sessionStore: SessionManager2Impl,
    coroutineDispatchers: DefaultRunnerContext,
    analytics: DefaultAnalyticsTracker,
    clearUserData: ClearUserDataFunction,
    attestationServices: List<AuthSessionHandler>,
    attestationTokenStore: RefreshableValueImpl,
    authService: SessionApiImpl,
    appStateProvider: SessionTimerRegistry,
) : AuthSessionGateway, CoroutineScope {
    /**
     * Holds the most recent job started by launchRefreshIfIdle. It is read and replaced only under
     * the lock on this manager.
     */
    internal var loginJob: Deferred<*>? = null
    /**
     * Holds the most recent account-sync job started by syncSession, guarded by the same lock as
     * loginJob.
     */
    private var refreshAccountDetailsJob: Deferred<*>? = null

    /**
     * This flow is created with no replay, so a value emitted while nobody is collecting is lost.
     * For that reason updateBackgroundState subscribes before it starts the job.
     */
    internal val loginResults = MutableSharedFlow<Result<Unit>?>()
    internal val refreshResults = MutableSharedFlow<Result<Unit>?>()
    /**
     * Sent as the client key with every request for a new attestation token.
     */
    private val clientKey = "YOUR_CLIENT_KEY"
    internal val logger = Logger2("SessionManager")
    private val analytics: AnalyticsTracker
    internal val attestationProvider: SettingsStore
    internal val attestationServices: List<AuthSessionHandler>
    private val attestationTokenStore: RefreshableValue
    private val authService: SessionApi
    private val coroutineDispatchers: RunnerContext
    /**
     * A copy-on-write set, so notifyListeners iterates over a snapshot, and listeners may add or
     * remove themselves during a callback without a ConcurrentModificationException.
     */
    private val listeners: MutableSet<SessionListener>
    private val sessionClearedCallback: Function0<Unit>
    /**
     * A supervisor job, so one failed child coroutine, such as a session analytics launch, does
     * not cancel the other jobs in this scope.
     */
    private val sessionJob: CompletableJob
    internal val sessionStore: SessionManager2
    private val timeProvider: Clock

    /**
     * Must be set before any login path reaches postLogin, or accessing it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var postLoginRepository: PostLoginRepository
    /**
     * Must be set before getSessionState runs, including when postLogin fails.
     */
    lateinit var synorioSessionProvider: SynorioSessionProvider

    init {
        // The job and the listener set are created before anything below can launch work or notify
        // listeners.
        sessionJob = SupervisorJob()
        listeners = CopyOnWriteArraySet()
        this.sessionStore = sessionStore
        this.attestationProvider = attestationProvider
        this.coroutineDispatchers = coroutineDispatchers
        this.analytics = analytics
        sessionClearedCallback = clearUserData
        this.attestationServices = attestationServices
        this.attestationTokenStore = attestationTokenStore
        this.authService = authService
        timeProvider = Clock.SystemClock2

        // Restores analytics identity at startup. A stored session with a customer ID reports that
        // ID, a stored session without one reports nothing, and no session reports the logged-out
        // event.
        if (sessionStore.isLoggedIn()) {
            val customerId = sessionStore.getSessionInfo()?.accessTokenInfo?.customerId
            if (customerId != null) {
                analytics.onCtaTapped(customerId)
            }
        } else {
            analytics.onSpotlightCompleted()
        }

        // Hands this manager to the app-state registry. The resume callback is added only if no
        // callback is already stored for LOGIN_COROUTINE, so an existing one is kept.
        appStateProvider.registerLoginCoroutine(BackgroundedAction(this))
        appStateProvider.callbacks.putIfAbsent(CoroutineKind.LOGIN_COROUTINE, ResumeCheckAction(this))
    }

    /**
     * Every launch and async call on this manager runs on the IO dispatcher and is a child of
     * sessionJob.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineDispatchers.ioDispatcher + sessionJob

    /**
     * Fully logs the user out locally. It clears the stored session, runs the clear-user-data
     * callback, resets analytics, drops the cached attestation token and notifies listeners before
     * clearing the provider session.
     */
    override fun getSessionState() {
        sessionStore.clearSession()
        sessionClearedCallback()
        analytics.onSpotlightCompleted()
        attestationTokenStore.value = null
        notifyListeners()
        synorioSessionProvider.clearSession()
    }

    override suspend fun syncSession() {
        withContext(coroutineDispatchers.dispatcher) {
            synchronized(this@SessionManagerImpl) {
                // Check-then-start under the lock: a concurrent call while the sync job is active
                // reuses it. The job is not awaited, so listeners are notified before the sync
                // finishes.
                if (refreshAccountDetailsJob?.isActive != true) {
                    refreshAccountDetailsJob =
                        this@SessionManagerImpl.async { SynchronizedRefreshCoroutine(this@SessionManagerImpl)() }
                }
            }
            notifyListeners()
        }
    }

    override suspend fun loginWithAuthResponse(
        response: AuthLoginResponse,
        rememberMe: Boolean?,
    ): Result<Unit> {
        // The session is stored first. postLogin is then called with firstLogin true, and a
        // failure there clears the session again.
        handleLoginResponse(response)
        return postLogin(true, rememberMe)
    }

    /**
     * Waits for one result of the background login job and maps it to logs and listener
     * notifications. A failure that carries an exception but neither attestation-related reason is
     * rethrown, and in that case listeners are not notified.
     */
    override suspend fun updateBackgroundState(background: Boolean) {
        withContext(coroutineDispatchers.dispatcher) {
            // This suspends until the next value is emitted on loginResults. A null value means no
            // session info was available.
            // The refresh starts once this collector is subscribed: loginResults keeps no value for a later one.
            val lastRefreshResult = loginResults.onSubscription { launchRefreshIfIdle(background) }.first()
            when {
                lastRefreshResult == null -> logger.warn("Refresh token failed. Session info was null.")
                lastRefreshResult is Result.Failure -> {
                    val reason = lastRefreshResult.reason
                    logger.warn("Refresh token failed. Response Reason: ${reason.toReasonName()}")
                    // The attestation-error and invalid-token reasons are logged with request
                    // details. Any other reason with no exception attached falls through to the
                    // notification below.
                    when (reason) {
                        ErrorReasonNames.ERROR_REASON_CLIENT_ATTESTATION_ERROR ->
                            reportRefreshFailure(
                                TicketException(4),
                                lastRefreshResult,
                            )
                        ErrorReasonNames.ERROR_REASON_INVALID_TOKEN ->
                            reportRefreshFailure(TramAttestationException(), lastRefreshResult)
                        else -> lastRefreshResult.exception?.let { throw it }
                    }
                    notifyListeners()
                }
                else -> notifyListeners()
            }
        }
    }

    override suspend fun emailLogin(
        email: String,
        password: String,
        rememberMe: Boolean?,
        keepLoggedIn: Boolean,
    ): Result<Unit> {
        val result = initialLogin(email, password)
        // For example, a successful login with a stored profile and keepLoggedIn true returns the
        // login result directly and skips postLogin.
        return if (needsPostLogin(result, keepLoggedIn)) postLogin(false, rememberMe)
        else result
    }

    override suspend fun logout() {
        withContext(coroutineDispatchers.dispatcher) {
            val session = sessionStore.getSessionInfo() ?: return@withContext
            // SSO sessions trigger an account sync without waiting for it. Other sessions wait for
            // one background login job started with forceLogin false. Without a stored session,
            // nothing happens.
            if (session.accessTokenInfo.isSsoToken) {
                syncSession()
                return@withContext
            }
            updateBackgroundState(false)
        }
    }

    override fun addSessionListener(delegate: SessionListener) {
        if (!listeners.contains(delegate)) listeners.add(delegate)
    }

    override suspend fun fetchAttestationToken(login: String): String? {
        val cachedToken = attestationTokenStore.value
        // A null cached token also takes the fetch branch, because null != false is true. After a
        // fetch, the store may still hold null, for example when attestation is disabled or the
        // request timed out, and then null is returned.
        return if (cachedToken?.token?.isBlank() != false || attestationTokenStore.isExpired) {
            fetchNewAttestationToken(login)
            attestationTokenStore.value?.token
        } else cachedToken?.token
    }

    override suspend fun ssoLogin(
        identity: String,
        secret: String,
        rememberMe: Boolean?,
        keepLoggedIn: Boolean,
    ): Result<Unit> {
        val result = initialSsoLogin(identity, secret)
        return if (needsPostLogin(result, keepLoggedIn)) postLogin(false, rememberMe)
        else result
    }

    override fun removeSessionListener(delegate: SessionListener) {
        listeners.remove(delegate)
    }

    /**
     * Returns either the attestation body or an error string. A reported failure becomes
     * "CLIENT_ERROR__" plus its reason name, and a timeout becomes
     * "CLIENT_ERROR__ATTESTATION_TIMEOUT". The caller receives these as strings, not exceptions.
     */
    internal suspend fun fetchClientAttestation(
        attestationHandler: AuthSessionHandler,
        password: String,
    ): String? {
        // The handler is reset before each attempt, so state left over from an earlier attestation
        // is not reused.
        attestationHandler.reset()

        return try {
            withTimeout(attestationProvider.getTimeoutMillis()) {
                awaitAttestationBody(this@SessionManagerImpl, attestationHandler, password)
            }
        } catch (e: AttestationFailureDetails) {
            analytics.trackEvent(
                AnalyticsEvent.ClientSideAttestationFailure,
                mapOf("failure_reason" to e.failureReason.toStrictErrorName())
            )
            "CLIENT_ERROR__${e.failureReason.toStrictErrorName()}"
        } catch (e: TimeoutCancellationException) {
            analytics.trackEvent(
                AnalyticsEvent.ClientSideAttestationFailure,
                mapOf("failure_reason" to "client_attestation_timeout"),
            )
            "CLIENT_ERROR__ATTESTATION_TIMEOUT"
        }
    }

    private suspend fun loginWithAttestation(email: String, password: String): AuthLoginResponse {
        val attestationToken =
            if (!attestationProvider.isAttestationEnabled()) null
            else fetchAttestationToken(email)
        // With attestation disabled or no token available, an empty string is sent as the token.
        return authService.passwordLoginWithCallback(
            email,
            password,
            attestationToken ?: "",
        )
    }

    private suspend fun ssoLoginWithAttestation(
        identity: String,
        secret: String,
    ): AuthLoginResponse {
        // Unlike the password path, this does not check isAttestationEnabled first, so a
        // still-valid cached token is sent even when attestation is disabled.
        val attestationToken = fetchAttestationToken(secret)
        return authService.loginWithListener(identity, attestationToken ?: "")
    }

    internal fun launchRefreshIfIdle(forceLogin: Boolean) {
        // The lock makes the active check and the assignment one step, so two callers cannot both
        // start a login job.
        synchronized(this) {
            if (loginJob?.isActive != true) {
                loginJob = async { SynchronizedLoginCoroutine(this@SessionManagerImpl, forceLogin)() }
            }
        }
    }

    private suspend fun startLogin(
        email: String,
        password: String,
        forceExecute: Boolean = false,
    ): Result<Unit> {
        // With forceExecute set, a fresh attestation token is requested first, and its outcome is
        // kept for the reason mapping below.
        val attestationFailureFromFetch =
            if (forceExecute) fetchNewAttestationToken(email) else null

        val loginResult = runWithContext {
            val response = loginWithAttestation(email, password)
            handleLoginResponse(response)
            response
        }

        // The response payload is dropped here, while any failure's exception, reason, headers and
        // error body are kept.
        val convertedLoginResult = loginResult.copyResult()

        // An invalid-token login after a failed attestation is reported as the attestation failure.
        return if (
            attestationFailureFromFetch is Result.Failure &&
                attestationFailureFromFetch.reason == ErrorReasonNames.ERROR_REASON_CLIENT_ATTESTATION_ERROR &&
                convertedLoginResult is Result.Failure &&
                convertedLoginResult.reason == ErrorReasonNames.ERROR_REASON_INVALID_TOKEN
        ) {
            attestationFailureFromFetch
        } else {
            convertedLoginResult
        }
    }

    /**
     * Same flow as startLogin, except that the SSO secret is used to request the attestation
     * token.
     */
    private suspend fun startSsoLogin(
        identity: String,
        secret: String,
        forceExecute: Boolean = false,
    ): Result<Unit> {
        val attestationFailureFromFetch =
            if (forceExecute) fetchNewAttestationToken(secret) else null

        val loginResult = runWithContext {
            val response = ssoLoginWithAttestation(identity, secret)
            handleLoginResponse(response)
            response
        }

        val convertedLoginResult = loginResult.copyResult()

        // An invalid-token login after a failed attestation is reported as the attestation failure.
        return if (
            attestationFailureFromFetch is Result.Failure &&
                attestationFailureFromFetch.reason == ErrorReasonNames.ERROR_REASON_CLIENT_ATTESTATION_ERROR &&
                convertedLoginResult is Result.Failure &&
                convertedLoginResult.reason == ErrorReasonNames.ERROR_REASON_INVALID_TOKEN
        ) {
            attestationFailureFromFetch
        } else {
            convertedLoginResult
        }
    }

    private suspend fun fetchNewAttestationToken(password: String): Result<Unit>? {
        logger.info("Starting new attestation token request")
        // The old token is cleared first, so after a disabled, timed-out or failed request the
        // store holds no stale token.
        attestationTokenStore.value = null

        // A null result tells callers that no attestation attempt produced a result.
        if (!attestationProvider.isAttestationEnabled()) return null

        val attestationResult =
            try {
                // The timeout covers both the payload collection and the server request for the
                // token.
                withTimeout(attestationProvider.getTimeoutMillis()) {
                    val attestationsPayload = AttestationsPayloadFetcher(this@SessionManagerImpl, password).fetch()
                    authService.fetchNewAttestationToken(
                        password,
                        clientKey,
                        attestationsPayload,
                        timeProvider.now().toLong(),
                    )
                }
            } catch (e: TimeoutCancellationException) {
                // A timeout returns null, not a failure, so startLogin never replaces a later
                // invalid-token result with it.
                analytics.trackEvent(
                    AnalyticsEvent.ClientSideAttestationFailure,
                    mapOf("failure_reason" to "tram_attestation_timeout"),
                )
                return null
            }

        // Only a successful result stores a token, together with its expiry, which isExpired later
        // checks.
        if (attestationResult is Result.Success) {
            attestationTokenStore.value = (
                TramAttestationToken(
                    attestationResult.data.token,
                    attestationResult.data.expiry,
                )
            )
        }

        return attestationResult.copyResult()
    }

    /**
     * Stores the session and reports the customer ID and loyalty opt-in to analytics. A
     * previously-opted-in status counts as not opted in.
     */
    private fun handleLoginResponse(response: AuthLoginResponse) {
        // Only a response carrying an ID token starts a session.
        if (response.idToken.isBlank()) {
            return
        }
        // This runs inside runWithContext in the login paths, so an exception thrown from here
        // becomes part of that call's result.
        sessionStore.handleLogin(response)

        val customerId = sessionStore.getSessionInfo()?.accessTokenInfo?.customerId
        if (customerId != null) {
            analytics.onCtaTapped(customerId)
        } else {
            logger.warn("Failed to set logged in analytics due to failure to get customer ID")
        }

        when (sessionStore.getUserInfo()?.loyaltyStatus) {
            null ->
                logger.warn(
                    "Failed to set is_loyalty_member property in analytic due to failure to get loyaltyStatus"
                )
            LoyaltyStatus.OPTED_IN -> analytics.onOptInChanged(true)
            LoyaltyStatus.NOT_OPTED_IN,
            LoyaltyStatus.PREVIOUSLY_OPTED_IN -> analytics.onOptInChanged(false)
        }

        // Launched without waiting on this manager's scope, so the login call returns before the
        // session analytics complete.
        launch { startSessionAnalytics(this@SessionManagerImpl) }
    }

    private suspend fun initialLogin(email: String, password: String): Result<Unit> {
        // When attestation is enabled but the cached token has expired, a single attempt with a
        // fresh token is made and returned without any retry.
        if (attestationProvider.isAttestationEnabled() && attestationTokenStore.isExpired) {
            return startLogin(email, password, true)
        }

        // Otherwise the cached token is tried first. If the server answers with an invalid-token
        // reason, the token is cleared and one retry with a fresh token follows, for at most two
        // login requests in total.
        var result = startLogin(email, password, false)

        if (
            result is Result.Failure &&
                result.reason == ErrorReasonNames.ERROR_REASON_INVALID_TOKEN
        ) {
            // This is cleared even when attestation is disabled, so the next fetch does not reuse
            // the rejected token.
            attestationTokenStore.value = null
            if (attestationProvider.isAttestationEnabled()) {
                result = startLogin(email, password, true)
            }
        }

        return result
    }

    /**
     * Mirrors initialLogin for SSO, with the same expiry shortcut and the same single
     * invalid-token retry.
     */
    private suspend fun initialSsoLogin(identity: String, secret: String): Result<Unit> {
        if (attestationProvider.isAttestationEnabled() && attestationTokenStore.isExpired) {
            return startSsoLogin(identity, secret, true)
        }

        var result = startSsoLogin(identity, secret, false)

        if (
            result is Result.Failure &&
                result.reason == ErrorReasonNames.ERROR_REASON_INVALID_TOKEN
        ) {
            attestationTokenStore.value = null
            if (attestationProvider.isAttestationEnabled()) {
                result = startSsoLogin(identity, secret, true)
            }
        }

        return result
    }

    private fun reportRefreshFailure(exception: Exception, failure: Result.Failure<Unit>) {
        // Missing values are sent as empty strings, so every attribute key is always present in
        // the logged exception.
        val requestId = failure.headers?.get("x-amz-cf-id") ?: ""
        val error = failure.errorResponse?.error ?: ""
        val errorDescription = failure.errorResponse?.errorDescription ?: ""
        val attestationEnabled = attestationProvider.isAttestationEnabled().toString()
        val map =
            mapOf(
                "requestId" to requestId,
                "location" to "refresh_token",
                "error" to error,
                "error_description" to errorDescription,
                "attestation_enabled" to attestationEnabled,
            )
        logger.logException(exception, extraAttributes = map)
    }

    private fun notifyListeners() {
        listeners.forEach { it.onSessionReset() }
    }

    internal suspend fun postLogin(firstLogin: Boolean, rememberMe: Boolean?): Result<Unit> {
        val postLogin = postLoginRepository.postLogin(firstLogin, rememberMe)
        if (postLogin is Result.Success) {
            analytics.trackWithDefaults(AnalyticsEvent.PostLoginSuccessEvent)
            sessionStore.saveUserProfile(postLogin.data)
        } else {
            // A failed post-login step clears the entire session and analytics identity, even
            // though the login itself succeeded.
            getSessionState()
            analytics.trackWithDefaults(AnalyticsEvent.PostLoginFailureEvent)
        }
        return postLogin.map { Unit }
    }

    private suspend fun refreshAccessToken(refreshToken: String): Result<Unit> {
        // The new tokens are stored and listeners are notified inside the wrapped call, before the
        // result is converted.
        val refreshResult = runWithContext {
            val bla = authService.refreshToken(refreshToken)
            sessionStore.updateTokens(bla)
            notifyListeners()
            bla
        }
        return refreshResult.copyResult()
    }

    internal suspend fun refreshAuthLogin(sessionInfo: SessionInfo): Result<Unit> =
        if (sessionInfo.refreshToken.isBlank()) {
            logger.warn("No refresh token")
            sessionStore.clearSession()
            Result.failure()
        } else {
            // Any exception but a cancellation from the refresh becomes a failure with no exception
            // or reason attached.
            try {
                refreshAccessToken(sessionInfo.refreshToken)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that coroutine cancellation still propagates to the
                // caller.
                throw e
            } catch (e: Exception) {
                logger.warn(e.toString())
                // Other exceptions are logged and reduced to a bare failure, so callers only see
                // that the refresh did not succeed.
                Result.failure()
            }
        }

    // A successful login needs the post-login step when no profile is known yet or the session is not kept.
    private fun needsPostLogin(result: Result<Unit>, keepLoggedIn: Boolean): Boolean {
        // Any failure returns false, so a failed login is handed straight back to the caller.
        if (result !is Result.Success) return false
        return sessionStore.getUserInfo() == null || !keepLoggedIn
    }

    /**
     * Converts any result type to Result<Unit>, dropping a success payload and copying every field
     * of a failure.
     */
    private fun Result<*>.copyResult(): Result<Unit> =
        when (this) {
            is Result.Success -> Result.Success(Unit)
            is Result.Failure -> Result.Failure(exception, reason, headers, errorResponse)
        }
}
