/*
 * Fills the loyalty spending learn more screen with credit eligibility content. On attach, a
 * coroutine fetches CMS static data and passes the intro text and the requirement list to the
 * view. The primary action dismisses the screen, and the terms tap opens the eligibility terms URL
 * from settings.
 */
package app.loyalty2

import app.analytics2.AnalyticsTracker
import app.booking.ui.Result
import app.booking.ui.WebViewParameters
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import kotlinx.coroutines.launch

/**
 * The [LoyaltySpendingLearnMorePresenterBase] implementation.
 */
class LoyaltyCreditEligibilityPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    cmsStaticDataProvider: CmsStaticDataCache,
    traceRepository: NetworkTraceRepository
) : LoyaltySpendingLearnMorePresenterBase(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * The concrete constructor arguments are held only as the settings and CMS interfaces this
     * presenter calls.
     */
    private val configProvider: SettingsStore = configManager
    private val cmsStaticDataProvider: CmsStaticDataSource = cmsStaticDataProvider

    override fun onViewTaken() {
        super.onViewTaken()

        launch {
            val result = cmsStaticDataProvider.fetchStaticData()
            // Only a Success reaches the view; on Failure a warning is logged and no eligibility
            // content is shown.
            if (result is Result.Success) {
                val eligibility = with(result.data.loyaltyCreditEligibilityScreen) {
                    LoyaltyCreditEligibilityPageDetails(
                        introMessage = introMessage,
                        eligibilityRequirements = eligibilityRequirements
                    )
                }
                view.showEligibility(eligibility)
            } else if (result is Result.Failure) {
                logger.logWarning("Could not fetch CMS static data")
            }
        }
    }

    override fun onPrimaryAction() {
        view.dismiss()
    }

    /**
     * Uses the eligibility-specific terms URL but the general terms title, and passes false as the
     * last openUrl argument, as the other loyalty presenters do.
     */
    override fun onTermsTapped() {
        with(configProvider) {
            view.openUrl(
                getEligibilityTermsUrl(),
                WebViewParameters(
                    title = getTermsTitle(),
                    showModally = true
                ),
                false
            )
        }
    }
}
