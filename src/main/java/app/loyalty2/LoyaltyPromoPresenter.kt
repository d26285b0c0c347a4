/*
 * Drives the loyalty promo takeover: when the view is attached it fetches CMS static data in a
 * coroutine and maps the loyaltyPromoScreen section into LoyaltyPromoPageDetails for display. Each
 * tap records an analytics event tagged with the same promotion id pair. Select hands off to the
 * ResultHolder's create-account flow and sign-in to the view's login navigation, and both dismiss
 * the takeover afterwards only when the session provider reports an SSO session.
 */
package app.loyalty2

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.synorio.SynorioUserSession
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.ActionCallback
import app.presenter.LoginDelegate
import app.session2.SessionManagerImpl
import app.text.style.ResultHolder
import app.trace.NetworkTraceRepository
import app.booking.ui.Result
import kotlinx.coroutines.launch

class LoyaltyPromoPresenter(
    dispatchers: RunnerContextImpl,
    private val analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    private val sessionProvider: SynorioUserSession,
    configManager: ConfigManager,
    private val cmsStaticDataProvider: CmsStaticDataSource,
    private val loginNavigationHelper: ResultHolder,
    traceRepository: NetworkTraceRepository
) : LoyaltyPromoBasePresenter(dispatchers, configManager, sessionManager, analyticsProvider = analyticsProvider, traceRepository = traceRepository) {

    override fun onViewTaken() {
        super.onViewTaken()

        // The fetch runs in a coroutine, so onViewTaken returns at once and the view is filled
        // only when the result arrives.
        launch {
            when (val cmsStaticDataResult = cmsStaticDataProvider.fetchStaticData()) {
                is Result.Success -> {
                    val loyaltyPromoTakeOverScreenData = cmsStaticDataResult.data.loyaltyPromoScreen
                    view.showPromoDetails(
                        LoyaltyPromoPageDetails(
                            loyaltyPromoTakeOverScreenData.titleMessage,
                            loyaltyPromoTakeOverScreenData.subtitleMessage,
                            loyaltyPromoTakeOverScreenData.bodyMessage,
                            loyaltyPromoTakeOverScreenData.backgroundImage
                        )
                    )
                }
                is Result.Failure -> logger.error("Could not fetch CMS static data")
            }
        }
    }

    override fun onCloseTapped() {
        logger.info("Close button tapped")
        analyticsProvider.trackEvent(AnalyticsEvent.DismissPromotion, mapOf(Pair(PromoId, JoinLoyaltyScreenTakeOverSignedOut)))
        // Close dismisses unconditionally, unlike select and sign-in.
        view.dismiss()
    }

    override fun onSelectTapped() {
        analyticsProvider.trackEvent(AnalyticsEvent.SelectPromotion, mapOf(Pair(PromoId, JoinLoyaltyScreenTakeOverSignedOut)))
        loginNavigationHelper.onCreateAccountTapped(
            view,
            SCREEN_NAME,
            object : ActionCallback {
                override fun run() {
                    // When the callback fires, the takeover is dismissed only for an SSO session
                    // and otherwise left open.
                    if (sessionProvider.isSsoSession()) {
                        view.dismiss()
                    }
                }
            }
        )
    }

    override fun onSignInTapped() {
        // Sign-in sends two events: a generic sign-in tap and the promotion selection with the
        // promo id.
        analyticsProvider.track(AnalyticsEvent.SignInTapped)
        analyticsProvider.trackEvent(AnalyticsEvent.SelectPromotion, mapOf(Pair(PromoId, JoinLoyaltyScreenTakeOverSignedOut)))
        view.navigateWithDefaults(
            object : LoginDelegate {
                override fun onLogin() {
                    if (sessionProvider.isSsoSession()) {
                        view.dismiss()
                    }
                }
            },
            SCREEN_NAME
        )
    }

    /**
     * Analytics parameter key and value shared by the close, select and sign-in events.
     */
    companion object {
        private val SCREEN_NAME = ScreenName.Loyalty

        private val PromoId = "promotion_id"
        private val JoinLoyaltyScreenTakeOverSignedOut = "join_loyalty_screen_takeover_signed_out"
    }
}
