/*
 * Drives the guest-upgrade screen. When the view is attached it shows the stored email and the CMS
 * help text, then listens on a shared registry. It closes the screen once an SSO session exists.
 */
package app.login2

import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.synorio.SynorioUserSession
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.observers.DefaultListenerRegistry
import app.observers.Listener
import app.session2.SessionManagerImpl
import app.store.ValueStore
import app.trace.NetworkTraceRepository

class UpgradeGuestPresenterImpl(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
    private val upgradeGuestWithVerifiedEmailProvider: ValueStore,
    private val sessionProvider: SynorioUserSession,
    private val loginCompleteDelegateManager: DefaultListenerRegistry,
    private val cmsStaticDataProvider: CmsStaticDataSource
) : BaseUpgradeGuestPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository), Listener {
    override fun onViewDropped() {
        loginCompleteDelegateManager.removeListener(this)
    }

    override fun onViewTaken() {
        super.onViewTaken()

        // An empty stored value maps to null, and the screen is closed instead. Because showEmail
        // returns Unit, the elvis branch runs only in that empty case. The help text and the
        // listener registration still run after closeScreen.
        upgradeGuestWithVerifiedEmailProvider.value.ifEmpty { null }?.let {
            view.showEmail(it)
        } ?: view.closeScreen()
        view.showHelpText(cmsStaticDataProvider.getStaticData().upgradeGuestWithVerifiedEmail.helpText)
        loginCompleteDelegateManager.addListener(this)
    }

    override fun onUpdate() {
        closeIfAlreadyLoggedIn()
    }

    override fun closeIfAlreadyLoggedIn() {
        if (sessionProvider.isSsoSession()) {
            // Updates can arrive through the listener, so the view is checked before it is
            // touched.
            if (!hasView()) return
            logger.log("Closing - already logged in")
            view.closeScreen()
        }
    }

    override fun navigateToUpgrade() {
        view.trackEventWithCallback(ScreenName.UpgradeGuestWithVerifiedEmail, null)
    }

}
