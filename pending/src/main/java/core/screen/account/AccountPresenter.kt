package core.screen.account

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import app.offers.OfferBase

/**
 * Drives the account screen through PromoCardsView, so every promo display call goes through that
 * view type.
 */
abstract class AccountPresenter (
    appDispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<PromoCardsView>(appDispatchers,configManager,sessionManager,analyticsProvider,traceRepository) {

    /**
     * The getter reads screenName on each access, so the log tag is "Account".
     */
    override val logTag: String
        get() = screenName

    abstract fun onStart()
    abstract fun onStop()
    abstract fun onSignInClicked()

    abstract fun onCreateAccountClicked()

    abstract fun onForgotPassword()
    abstract fun onTermsClicked()
    abstract fun onPrivacyClicked()
    abstract fun onLogoutClicked()
    abstract fun onSupportClicked()
    abstract fun onHelpClicked()

    abstract fun onPromoSelected(offer: OfferBase)
    abstract fun onRefresh()
    abstract fun onBackClicked()
    abstract fun onRetry()


    private val screenName = "Account"
}
