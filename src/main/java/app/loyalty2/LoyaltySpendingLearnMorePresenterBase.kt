/*
 * Abstract presenter for the loyalty spending learn more screen that binds BasePresenter to
 * LoyaltySpendingLearnMoreView and requires subclasses to handle the primary and terms actions.
 */
package app.loyalty2

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class LoyaltySpendingLearnMorePresenterBase(
    dispatchers: RunnerContextImpl,
    config: ConfigManager,
    session: SessionManagerImpl,
    analytics: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<LoyaltySpendingLearnMoreView>(dispatchers, config, session, analytics, traceRepository) {

    /**
     * All subclasses log under this one fixed tag from the private companion constant.
     */
    override val logTag: String = LOGGER_TAG

    abstract fun onPrimaryAction()

    abstract fun onTermsTapped()

    private companion object {
        const val LOGGER_TAG = "Loyalty spending - learn more"
    }
}
