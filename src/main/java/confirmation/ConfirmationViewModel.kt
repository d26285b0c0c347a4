/*
 * Declares the confirmation screen's presenter contract. It passes its dispatcher, config,
 * session, analytics and trace collaborators straight to BasePresenter, bound to
 * TicketConfirmationView, and fixes the log tag. Every user and lifecycle event is left as an
 * abstract handler that a concrete subclass must implement, and the class holds no state of its
 * own beyond the tag.
 */
package confirmation

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class ConfirmationViewModel(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<TicketConfirmationView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {
    abstract fun onRetryClicked()
    abstract fun onLegSelected()
    abstract fun onTimeoutReached()
    abstract fun onRefreshRequested()
    abstract fun showLoadingState(isLoading: Boolean)
    abstract fun onCouponApplied()
    override val logTag = "Confirmation"
    abstract fun onBannerDismissed()
    abstract fun onUpgradeAccepted()
    abstract fun onUpgradeDeclined()
    abstract fun onPriceBreakdownShown()
    abstract fun onDiscountApplied()
    /**
     * The name is nullable, so implementations must handle an absent charity choice as well as a
     * chosen one.
     */
    abstract fun onCharityNameSelected(name: String?)
    abstract fun onAddDorraDex()
    abstract fun onRemoveDorraDex()
    abstract fun onEditPassengers()
    abstract fun onPaymentError()
    abstract fun onTermsAccepted()
    abstract fun onPaymentSubmitted()
    abstract fun onCheckoutStarted()
    abstract fun onSeatSelectionChanged()
}
