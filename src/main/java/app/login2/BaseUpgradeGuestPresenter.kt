/*
 * Base for the guest-upgrade presenter, binding BasePresenter to UpgradeGuestView and declaring
 * the close and navigate hooks that a subclass implements.
 */
package app.login2

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class BaseUpgradeGuestPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<UpgradeGuestView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * This fixed title doubles as the log tag.
     */
    private val title = "Upgrade Guest With Verified Email"
    override val logTag: String get() = title

    abstract fun closeIfAlreadyLoggedIn()

    abstract fun navigateToUpgrade()

}
