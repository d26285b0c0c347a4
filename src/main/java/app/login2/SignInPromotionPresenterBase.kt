/*
 * Base of the sign-in promotion presenter: it binds BasePresenter to SignInPromotionView, gives
 * the presenter its log tag, and leaves SsoSessionHelper's members to the subclass.
 * SignInPromotionPresenter maps them to forgot password, create account and email sign-in.
 */
package app.login2

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.screen.account.SsoSessionHelper

abstract class SignInPromotionPresenterBase(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<SignInPromotionView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository),
    SsoSessionHelper {

    override val logTag: String get() = "Sign-in promotion"
}
