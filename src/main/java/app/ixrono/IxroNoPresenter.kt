/*
 * Shows urgent contact details when the view is attached. The text comes from cached CMS static
 * data, or from the settings default when the cache lacks it. Constructor parameters are kept as
 * their narrower interfaces.
 */
package app.ixrono

import app.analytics2.AnalyticsTracker
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

class IxroNoPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    cmsStaticDataProvider: CmsStaticDataCache,
    traceRepository: NetworkTraceRepository
) : BaseIxroNoPresenter(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {

    private val configManager: SettingsStore = configManager

    private val cmsStaticDataProvider: CmsStaticDataSource = cmsStaticDataProvider

    override fun onViewTaken() {
        // Runs the base attach steps first, before this screen reads its data and uses the view.
        super.onViewTaken()

        val cachedStaticData = cmsStaticDataProvider.getCachedStaticData()
        // Any null in this chain falls back to getDefaultIxroNoDetails.
        val urgentIxroNoDetails = cachedStaticData?.ixroNoDetails
            ?.urgentIxroNoDetails
            ?: configManager.getDefaultIxroNoDetails()

        view.showUrgentContactDetails(urgentIxroNoDetails)
    }
}
