/*
 * Drives the earn-and-spend modal from CMS data that is already cached. When the view attaches, it
 * trims both bullet lists, shows the modal and sets the action state from whether each list is
 * empty. The tap handlers record an analytics event tagged with the inherited logTag before
 * updating the view. The terms link and its title come from SettingsStore and open modally. Every
 * handler calls view directly, so the view must be attached.
 */
package app.loyalty2

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import app.booking.ui.WebViewParameters

/**
 * The [EarnAndSpendPresenter] implementation.
 */
internal class EarnAndSpendPresenter2(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    private val analyticsProvider: AnalyticsTracker,
    cmsStaticDataProvider: CmsStaticDataCache,
    traceRepository: NetworkTraceRepository
) : EarnAndSpendPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    private val configProvider: SettingsStore = configManager
    private val cmsStaticDataProvider: CmsStaticDataSource = cmsStaticDataProvider

    /**
     * Maximum number of bullets shown per list: take(3) on a list of five keeps the first three,
     * while a list of two is left as it is.
     */
    private val bulletLimit = 3

    override fun onViewTaken() {
        super.onViewTaken()

        // Reads only the cache and never fetches, so when nothing is cached the modal is not shown
        // and the actions keep whatever state the view already had.
        cmsStaticDataProvider.getCachedStaticData()?.apply {
            val modal = earnAndSpendModal.copy(
                toEarnBullets = earnAndSpendModal.toEarnBullets.take(bulletLimit),
                toSpendBullets = earnAndSpendModal.toSpendBullets.take(bulletLimit)
            )
            view.showModal(modal)

            // Emptiness is checked on the trimmed lists, which gives the same answer as the
            // originals, because take(3) only returns an empty list when the source was already
            // empty.
            val nothingToEarn = modal.toEarnBullets.isEmpty()
            val nothingToSpend = modal.toSpendBullets.isEmpty()

            view.setActionsEnabled(nothingToEarn, nothingToSpend)
        }
    }

    override fun onDismiss() {
        analyticsProvider.trackEvent(AnalyticsEvent.BuyTicketsTapped, mapOf("location_id" to logTag))

        view.hideLoading()
    }

    override fun onPrimaryAction() {
        analyticsProvider.trackEvent(AnalyticsEvent.DismissPromotion, mapOf("location_id" to logTag))

        view.showLoading()
    }

    override fun onViewTerms() {
        analyticsProvider.trackEvent(AnalyticsEvent.TermsAndConditionsTapped, mapOf("location_id" to logTag))

        with(configProvider) {
            view.openUrl(
                getTermsUrl(),
                WebViewParameters(
                    title = getTermsTitle(),
                    showModally = true
                ),
                false
            )
        }
    }
}
