/*
 * Shows contact details and social links on a ContactView. When the view is taken, it shows the
 * urgent contact details from the cached CMS static data, or the configured default when those are
 * missing. Each social tap records its analytics event and then asks the view to open the matching
 * URL from settings.
 */
package app.contact

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

class ContactPresenter(
    runnerContext: RunnerContextImpl,
    configManager: ConfigManager,
    manager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    cmsStaticDataProvider: CmsStaticDataCache,
    traceRepository: NetworkTraceRepository
) : ContactPresenterBase(runnerContext, configManager, manager, analyticsProvider, traceRepository) {
    /**
     * The config manager is held through its SettingsStore type, which gives the contact defaults
     * and the social URLs.
     */
    private val config: SettingsStore = configManager
    private val analytics7: AnalyticsTracker = analyticsProvider
    private val cmsStaticData: CmsStaticDataSource = cmsStaticDataProvider

    override fun onViewTaken() {
        super.onViewTaken()

        // Falls back to the default when there is no cached data, or when urgentContactDetails or
        // contactDetails is null.
        val contactDetails = cmsStaticData.getCachedStaticData()?.urgentContactDetails?.contactDetails
            ?: config.getDefaultContactDetails()
        view.showContactDetails(contactDetails = contactDetails)
    }

    override fun onFacebookTapped() {
        // The event is tracked before the link opens, so a tap is recorded even if opening the
        // link fails.
        analytics7.track(AnalyticsEvent.ContactUsFacebookTapped)
        view.openSocialLink(socialUrl = config.getFacebookUrl())
    }

    override fun onInstagramTapped() {
        analytics7.track(AnalyticsEvent.ContactUsInstagramTapped)
        view.openSocialLink(socialUrl = config.getInstagramUrl())
    }

    override fun onTwitterTapped() {
        analytics7.track(AnalyticsEvent.ContactUsTwitterTapped)
        view.openSocialLink(socialUrl = config.getTwitterUrl())
    }
}
