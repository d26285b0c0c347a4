/*
 * Fills the settings screen with the tracking opt-in state when the view is taken. The opt-in
 * store is read through OptInStatusStore, once for each view flag.
 */
package settings

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import app.idfa.FacebookOptInStore
import app.idfa.OptInStatus
import app.idfa.OptInStatusStore

class SettingsPresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    analyticsProvider: AnalyticsTracker,
    userTrackingOptInProvider: FacebookOptInStore,
    traceRepository: NetworkTraceRepository
) : BaseSettingsPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {


    val configManager: SettingsStore = configManager
    val analyticsProvider: AnalyticsTracker = analyticsProvider
    /**
     * The FacebookOptInStore passed in is used only through the OptInStatusStore type.
     */
    val trackingOptInProvider: OptInStatusStore = userTrackingOptInProvider


    override fun onViewTaken() {
        // Each flag comes from its own read, and for any other status both flags are false.
        view.setOptedIn(trackingOptInProvider.getOptInStatus() == OptInStatus.OPTED_IN)
        view.setNeverAsked(trackingOptInProvider.getOptInStatus() == OptInStatus.NEVER_ASKED)
    }

}
