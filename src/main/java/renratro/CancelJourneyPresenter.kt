/*
 * Implements the cancel-journey presenter. When the view is taken, it reads the cancel screen
 * content from the CMS static data cache and passes it to the view. A view-booking tap records an
 * analytics event and shows a link built by the settings store. A cancel tap only switches the
 * view to progress.
 */
package renratro

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.CancelJourneyScreen

class CancelJourneyPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    cmsStaticDataProvider: CmsStaticDataCache,
    traceRepository: NetworkTraceRepository
) : CancelJourneyBase(
    dispatchers = dispatchers,
    configManager = configManager,
    sessionManager = sessionManager,
    analyticsProvider = analyticsProvider,
    traceRepository = traceRepository
) {
    /**
     * The constructor arguments are held again under narrower types. configManager is used here
     * only as a SettingsStore to build the booking link, and it is the same object the base
     * presenter was given.
     */
    private val configManager: SettingsStore = configManager
    private val cmsStaticDataProvider: CmsStaticDataSource = cmsStaticDataProvider
    private val analyticsProvider: AnalyticsTracker = analyticsProvider

    override fun onViewTaken() {
        // Static data is read again on every view attach, so the screen shows whatever the cache
        // holds at that moment.
        val screen: CancelJourneyScreen = this.cmsStaticDataProvider.getStaticData().cancelJourneyScreen
        this.view.showCancelJourneyScreen(screen)
    }

    override fun onViewBookingTapped(urlPart: String?) {
        this.analyticsProvider.track(AnalyticsEvent.ViewBookingTapped)
        // A null url part goes to the settings store as an empty one, and the view gets the
        // resulting link's url.
        this.view.showBookingUrl(this.configManager.getViewBookingLink(urlPart.orEmpty()).url)
    }

    override fun onCancelTapped() {
        // Cancelling makes no request in this presenter; it only calls showProgress on the view.
        this.view.showProgress()
    }
}
