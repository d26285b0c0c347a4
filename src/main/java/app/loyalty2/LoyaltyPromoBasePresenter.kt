/*
 * Declares the abstract presenter contract for the loyalty promo takeover: it binds BasePresenter
 * to LoyaltyPromoView, passes its dependencies through unchanged and leaves close, select and
 * sign-in handling to subclasses.
 */
package app.loyalty2

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class LoyaltyPromoBasePresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<LoyaltyPromoView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * A getter, so title is read on each access rather than copied when the object is built.
     */
    override val logTag: String get() {
        return title
    }

    abstract fun onCloseTapped()

    abstract fun onSelectTapped()

    abstract fun onSignInTapped()

    private val title = "Loyalty promo takeover"
}
