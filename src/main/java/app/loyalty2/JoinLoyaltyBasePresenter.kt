/*
 * Abstract presenter for the join loyalty screen that binds BasePresenter to JoinLoyaltyView and
 * declares the user actions every concrete presenter has to implement: primary, select, dismiss,
 * terms and info.
 */
package app.loyalty2

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class JoinLoyaltyBasePresenter(
    dispatchers: RunnerContextImpl,
    config: ConfigManager,
    session: SessionManagerImpl,
    analytics: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<JoinLoyaltyView>(dispatchers, config, session, analytics, traceRepository) {

    /**
     * Every subclass logs under the same fixed screen name, which is taken from the private
     * companion constant.
     */
    override val logTag: String = screenName

    abstract fun onPrimaryAction()

    abstract fun onSelectPromotion()

    abstract fun onDismissPromotion()

    abstract fun onTermsTapped()

    private companion object {
        const val screenName = "Join Loyalty"
    }

    abstract fun onInfoTapped()
}
