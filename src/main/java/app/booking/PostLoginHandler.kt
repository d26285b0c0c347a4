/*
 * Runs after a login. It records success and optionally tracks the sign-in method. It then does
 * one of three things: it warns about a missing email and stops, it shows the join-loyalty
 * promotion, or it notifies listeners through promoNavigator. The hasShownJoinLoyaltyPromoScreen
 * flag in AppCache keeps the promotion from showing again once it has been recorded.
 */
package app.booking

import app.analytics.InteractionLogger
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.analyticsValueOf
import app.synorio.SynorioUserSession
import app.synorio.SessionManager2
import app.booking.ui.Result
import app.booking.ui.putStringPair as trackSingleParam
import app.cache.AppCache
import app.cmsdata.CmsStaticDataSource
import app.config.SettingsStore
import app.login2.SignInCommonView
import app.observers.ListenerRegistry
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import core.screen.account.SsoProvider

internal class PostLoginHandler(
    private val analytics: AnalyticsTracker,
    private val loyaltyService: SessionManager2,
    private val configManager: SettingsStore,
    private val keyValueStore: AppCache,
    private val promoNavigator: ListenerRegistry,
    private val loginMethodMapper: InteractionLogger,
    private val cmsStaticDataProvider: CmsStaticDataSource
) : LoginHandler {
    override fun handleLogin(
        view: SignInCommonView?,
        postLoginResponse: Result<Unit>,
        suppressPromo: Boolean,
        logger: Logger2,
        provider: SsoProvider?,
        trackLogin: Boolean
    ) {
        analytics.track(AnalyticsEvent.SignInSuccessEvent)

        view?.showMessage("Sign in success")

        // Callers can pass false to skip the Login event, but the success event above is tracked
        // either way.
        if (trackLogin) {
            trackSingleParam(
                "method",
                analyticsValueOf(loginMethodMapper.toSignInMethodId(provider)),
                analytics,
                AnalyticsEvent.Login
            )
        }

        // Without an email the user gets an alert, and the method returns before any promotion or
        // listener notification.
        if (!loyaltyService.hasEmail()) {
            view?.hideLoading()

            val message = configManager.missingEmailError()

            if (view != null) {
                view.showAlertDialogWithDefaults(
                    title = configManager.errorTitle(),
                    message = message,
                    positiveAction =
                        AlertAction(
                            "OK",
                            NoOpHandler
                        )
                )
            }

            return
        }
        val isJoinLoyaltyPromoEnabled = configManager.isJoinLoyaltyPromoEnabled()
        val isForceLoginScreenTakeoverEnabled = configManager.isForceLoginScreenTakeoverEnabled()
        val hasShownJoinLoyaltyPromoScreen =
            keyValueStore.get("hasShownJoinLoyaltyPromoScreen") == "true"

        // All four conditions must hold, so the promotion is blocked by disabling either setting,
        // by a stored "true" flag, or by suppressPromo.
        val showJoinLoyaltyPromo =
            isJoinLoyaltyPromoEnabled &&
                isForceLoginScreenTakeoverEnabled &&
                !hasShownJoinLoyaltyPromoScreen &&
                !suppressPromo

        val shouldShowJoinLoyaltyPrompt =
            loyaltyService.getUserInfo()?.loyaltyStatus == SynorioUserSession.OptInStatus.NOT_OPTED_IN
        val shouldShowPreviouslyOptedInPrompt =
            loyaltyService.getUserInfo()?.loyaltyStatus == SynorioUserSession.OptInStatus.PREVIOUSLY_OPTED_IN
        val disableOptInOnLogin = configManager.disableOptInOnLogin()

        // For example, a PREVIOUSLY_OPTED_IN user qualifies only when disableOptInOnLogin is true,
        // while a NOT_OPTED_IN user qualifies whenever showJoinLoyaltyPromo does. Null user info
        // matches neither status.
        val shouldShowJoinScreen =
            showJoinLoyaltyPromo &&
                (shouldShowJoinLoyaltyPrompt || (shouldShowPreviouslyOptedInPrompt && disableOptInOnLogin))

        if (shouldShowJoinScreen) {
            view?.hideLoading()

            // Both flags are set before tracking, and only the second one is read in this method,
            // at the check above.
            keyValueStore.put(
                "hasShownLoyaltyPromoScreen",
                "true"
            )

            keyValueStore.put(
                "hasShownJoinLoyaltyPromoScreen",
                "true"
            )

            analytics.track(
                event = AnalyticsEvent.ViewPromotion,
                attributes =
                    mapOf(
                        "promotion_id" to "join_loyalty_screen",
                        "creative_slot" to "force_login_screen_takeover"
                    )
            )

            view?.showGenericError()
        } else {
            view?.hideLoading()

            // Whenever the join screen is skipped, registered listeners are notified instead.
            promoNavigator.notifyListeners()
        }
    }
}
