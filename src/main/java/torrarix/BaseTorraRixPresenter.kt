/*
 * Declares the abstract presenter for the plan-and-buy screen. It sets a fixed log tag and leaves
 * every picker, form action, dialog, overlay and promo step as an abstract hook for a concrete
 * subclass. The helper functions and callback classes in this package work on TorraRixPresenter,
 * not on this base.
 */
package torrarix

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

/**
 * Base for the plan-and-buy presenter. Every dependency goes unchanged to BasePresenter, bound to
 * TorraRixView, and subclasses must implement each screen action below.
 */
abstract class BaseTorraRixPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<TorraRixView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * Overrides BasePresenter's logTag with a fixed label that does not depend on the subclass.
     */
    override val logTag: String = "Plan and buy"

    abstract fun showDatePicker()

    abstract fun showOriginPicker()

    abstract fun showDestinationPicker()

    abstract fun showPassengerPicker()

    abstract fun showCabinPicker()

    abstract fun submitForm()

    abstract fun clearForm()

    abstract fun showLoginScreen()

    abstract fun showSearchSettings()

    abstract fun showPromoEntry()

    abstract fun showRetryDialog()

    /**
     * The message goes to the subclass as given, because this base adds no formatting or fallback
     * of its own.
     */
    abstract fun showErrorMessage(errorMessage: String)

    abstract fun showCalendar()

    abstract fun showTravellerCount()

    abstract fun showFareRules()

    abstract fun showSummary()

    abstract fun showTermsDialog()

    abstract fun hideFareRules()

    abstract fun showLoadingOverlay()

    abstract fun showPromoResult(promoCode: String)

}
