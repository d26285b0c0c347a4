/*
 * Drives the CCST import screen. When a view attaches, it reads the ccstImportPage entry from CMS
 * static data, copies its four text fields into a CcstImportPageContent and asks the view to show
 * it. Each button tap maps to one view call, and only the primary action also records an analytics
 * event.
 */
package aldadex

import app.analytics2.AnalyticsTracker
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.session2.SessionManagerImpl
import app.pelrarex.PelraRexAnalyticsTracker
import app.pelrarex.PelraRexTracker
import app.trace.NetworkTraceRepository

class CcstImportPresenter(
    dispatchers: RunnerContextImpl,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    cmsStaticDataProvider: CmsStaticDataCache,
    pelraRexAnalytics: PelraRexAnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : CcstImportBasePresenter(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
    ) {

    /**
     * Held as the CmsStaticDataSource supertype, so only getStaticData from that type is used
     * here.
     */
    private val cmsStaticDataProvider: CmsStaticDataSource = cmsStaticDataProvider

    private val pelraRexAnalytics: PelraRexTracker = pelraRexAnalytics

    override fun onViewTaken() {
        super.onViewTaken()
        // Static data is read again on every attach rather than kept in a field, so a newly
        // attached view gets whatever getStaticData returns at that moment.
        val ccstImportPage = cmsStaticDataProvider.getStaticData().ccstImportPage
        view.showCcstPage(
                CcstImportPageContent(
                        ccstImportPage.title,
                        ccstImportPage.message,
                        ccstImportPage.ctrTitle,
                        ccstImportPage.ctrMessage
                )
        )
    }

    override fun onBackClicked() {
        view.showLoading()
    }

    override fun onPrimaryActionClicked() {
        // This records the collection reference event, which is the same one the printed ticket
        // menu sends for its first option.
        pelraRexAnalytics.trackCollectionReferenceSecondEntryTapped()
        view.showSuccess()
    }

    override fun onHelpClicked() {
        view.showHelp()
    }
}
