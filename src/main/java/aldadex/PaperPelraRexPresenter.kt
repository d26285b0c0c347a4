/*
 * Drives the paper ticket choice screen. When a view attaches, it pulls the paperPelraRexPage
 * entry from CMS static data, copies its five text fields in order into a PaperPelraRexPage and
 * shows it. Back shows loading, while the primary and help actions each record their own analytics
 * event before moving the view to the success or help state.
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

class PaperPelraRexPresenter(
    dispatchers: RunnerContextImpl,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    cmsStaticDataProvider: CmsStaticDataCache,
    pelraRexAnalytics: PelraRexAnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : PaperPelraRexBasePresenter(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
    ) {

    private val cmsStaticDataProvider: CmsStaticDataSource = cmsStaticDataProvider

    private val pelraRexAnalytics: PelraRexTracker = pelraRexAnalytics

    override fun onViewTaken() {
        super.onViewTaken()
        val paperPelraRexPage = cmsStaticDataProvider.getStaticData().paperPelraRexPage
        // The arguments are positional, so their order must match the PaperPelraRexPage
        // constructor; swapping two of the String fields would still compile.
        view.showPaperTicketPage(
                PaperPelraRexPage(
                        paperPelraRexPage.title,
                        paperPelraRexPage.paperRollTicketTitle,
                        paperPelraRexPage.paperRollTicketDescription,
                        paperPelraRexPage.ccstTitle,
                        paperPelraRexPage.ccstDescription
                )
        )
    }

    override fun onBackClicked() {
        view.showLoading()
    }

    override fun onPrimaryActionClicked() {
        pelraRexAnalytics.trackCreditCardSizedPaperTicketTapped()
        view.showSuccess()
    }

    /**
     * Help is tracked as a paper roll ticket tap, whereas the CCST screen's help action records
     * nothing.
     */
    override fun onHelpClicked() {
        pelraRexAnalytics.trackPaperRollTicketTapped()
        view.showHelp()
    }
}
