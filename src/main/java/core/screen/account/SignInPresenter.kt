/*
 * Links a sign-in screen's lifetime to a listener registry: when a view attaches, the presenter
 * registers for updates, and when the view drops, it unregisters. Each update asks the session
 * provider whether an SSO session exists and, if a view is still attached, closes the popup.
 * Verified providers are mapped through the interaction logger to sign-in method ids, then to
 * event names. They are sent as one joined analytics parameter.
 */
package core.screen.account

import app.analytics.InteractionLogger
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.toAnalyticsEventName
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.login2.SignInVerifiedProviderPresenterBase
import app.observers.DefaultListenerRegistry
import app.observers.Listener
import app.synorio.SynorioUserSession as SessionProvider
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

/**
 * Sign-in presenter that closes the screen once a session exists and reports the verified providers shown.
 */
internal class SignInPresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    private val analyticsProvider: AnalyticsTracker,
    configManager: ConfigManager,
    private val sessionProvider: SessionProvider,
    private val loginDelegateManager: DefaultListenerRegistry,
    traceRepository: NetworkTraceRepository,
    private val loginAnalyticsHelper: InteractionLogger
) : SignInVerifiedProviderPresenterBase(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
),
    Listener {

    /**
     * Undoes the registration made in onViewTaken, so the registry stops calling onUpdate after
     * the view is gone.
     */
    override fun onViewDropped() {
        loginDelegateManager.removeListener(this)
    }

    /**
     * The base setup runs first, so a view exists before any update can arrive through the
     * registry.
     */
    override fun onViewTaken() {
        super.onViewTaken()
        loginDelegateManager.addListener(this)
    }

    override fun onUpdate() {
        when {
            sessionProvider.isSsoSession() -> {
                // Updates can still arrive while no view is attached, so this returns instead of
                // touching view.
                if (!hasView()) return
                logger.debug("Closing - already logged in")
                view.closePopup()
            }
        }
    }

    override fun showVerifiedProviders(verifiedProviders: List<SsoProvider>) {
        val methodNames = verifiedProviders.map {
            loginAnalyticsHelper.toSignInMethodId(it).toAnalyticsEventName()
        }
        // joinToString uses its default ", " separator, so providers mapped to a and b report "a,
        // b" under "methods".
        analyticsProvider.trackEvent(AnalyticsEvent.ShowVerifiedProviders, mapOf("methods" to methodNames.joinToString()))
    }

}
