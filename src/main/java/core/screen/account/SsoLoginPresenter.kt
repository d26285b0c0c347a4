/*
 * Abstract base for the SSO login presenter bound to SsoLoginView. It fixes the log tag and leaves
 * every step to subclasses, from email and credential submission through token receipt and SSO
 * requests to result, failure and error reporting.
 */
package core.screen.account

import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.AuthSessionGateway
import app.trace.NetworkTraceRepository

abstract class SsoLoginPresenter(
    appDispatchers: RunnerContext,
    configManager: ConfigManager,
    sessionManager: AuthSessionGateway,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<SsoLoginView>(appDispatchers,configManager,sessionManager,analyticsProvider,traceRepository) {
    override val logTag: String
        get() = screenName

    abstract fun onEmailSubmitted(email: String)

    abstract fun onTokenReceived(token: String)

    abstract fun onLoginResult(providerType: SsoProvider)

    /**
     * email is nullable, so a failure can be reported without an address.
     */
    abstract fun onLoginFailed(email: String?,exception: Exception)

    abstract fun onCredentialsSubmitted(username: String, password: String, provider: SsoProvider)
    abstract fun onSsoRequested(email: String,isFirstLogin: Boolean,userId: String,loyaltyNumber: FullName?,providerType: SsoProvider)

    /**
     * screenName is nullable here, unlike in onCreateAccountError in the create-account presenter.
     */
    abstract fun onErrorReceived(screenName: ScreenName?)

    private val screenName: String = "SsoLogin"
}
