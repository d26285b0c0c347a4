/*
 * Finishes sign-up by logging the session in with an auth response the presenter already holds,
 * then routes the user. On success it tracks sign-in and shows a message. If the session provider
 * then reports a logged-in user, it goes to loyalty opt-in or home; otherwise it shows the error
 * dialog. On failure it tracks the failure and picks a handler from the result's DelayCategory.
 * The constructor values are kept so a retry can rebuild an identical continuation.
 */
package core.screen.account

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsEvent2
import app.booking.ui.Result
import app.callbacks2.DelayCategory
import app.network.TramAttestationException
import app.ticket.TicketException
import core.model.login.AuthLoginResponse
import kotlinx.coroutines.launch

public class LoginAndFinishRegistrationContinuation(
    @JvmField val presenter: CreateAccountFormPresenter,
    @JvmField val loginResponse: AuthLoginResponse,
    @JvmField val autoLogin: Boolean,
    @JvmField val email: String,
    @JvmField val password: String,
) {
    public suspend fun run() {
        val loginResult = presenter.sessionManager.loginWithAuthResponse(loginResponse, autoLogin)
        if (loginResult is Result.Success) {
            presenter.analyticsProvider.track(AnalyticsEvent.SignInSuccessEvent)
            val loyaltyOptInEvent = AnalyticsEvent2.LoyaltyOptIn
            presenter.view.showMessage("Sign in success")
            // A successful login is not enough on its own: the session provider must also report a
            // logged-in user, or the error dialog below is shown.
            if (presenter.sessionProvider.isLoggedIn()) {
                presenter.logger.log("Registration complete")
                // Both config flags must be on for the loyalty path. Both promo-shown keys are
                // stored as "true" before navigating.
                if (presenter.configManager.isLoyaltyEnabled() && presenter.configManager.isJoinLoyaltyPromoEnabled()) {
                    presenter.storageProvider.put("hasShownLoyaltyPromoScreen", "true")
                    presenter.storageProvider.put("hasShownJoinLoyaltyPromoScreen", "true")
                    presenter.view.navigateToLoyaltyOptIn()
                } else {
                    presenter.view.navigateToHome()
                    // Login listeners are notified only on the home path, not when routing to
                    // loyalty opt-in.
                    presenter.loginDelegateManager.notifyListeners()
                }
                // Returning here means the error dialog below is reached only when the session is
                // not logged in.
                return
            }
            presenter.showErrorDialog()
        } else if (loginResult is Result.Failure) {
            presenter.analyticsProvider.track(AnalyticsEvent.SignInFailEvent)
            // CancelOrder and Fallback are reported as registration errors with different
            // exception types. Camera shows a service-unavailable error built from the failure's
            // error response. Ads offers a retry, and every other reason shows the generic error
            // dialog.
            when (loginResult.reason) {
                DelayCategory.CancelOrder -> presenter.reportRegistrationError(
                    TramAttestationException(),
                    loginResult
                )

                DelayCategory.Fallback -> presenter.reportRegistrationError(
                    TicketException(),
                    loginResult
                )

                DelayCategory.Camera -> presenter.showServiceUnavailableError(loginResult.errorResponse)
                DelayCategory.Ads -> {
                    // The retry action launches, through the presenter, a new continuation with
                    // the same inputs, so the whole login step runs again.
                    presenter.showRetryableOfflineAlert("login") {
                        presenter.launch {
                            LoginAndFinishRegistrationContinuation(
                                presenter,
                                loginResponse,
                                autoLogin,
                                email,
                                password
                            ).run()
                        }
                    }
                }

                else -> presenter.showErrorDialog()
            }
        }
    }
}
