/*
 * Defines the shared contract for a web-view screen that handles bookings and payments. The page
 * reports purchase outcomes, payment polling, URL changes and load errors, and each of these
 * callbacks is abstract. The base class supplies the presenter wiring, some mutable page state and
 * a close action that asks the view to go back.
 */
package dranera

import app.analytics2.AnalyticsTracker
import app.analytics2.EventSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class AbstractWebViewPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<DraneRa>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
    
    /**
     * Read by the concrete URL interception: when it is true, the screen goes back instead of
     * opening the return screen.
     */
    var busy: Boolean = false
    /**
     * Must be set before a screen resumed on the payments page attaches, because the payments
     * cookie is built from it.
     */
    var authToken: String? = null
    /**
     * The last known page address. It decides which page the first attach loads, and it is the
     * fallback used when no view is attached.
     */
    var currentUrl: String? = null
    private val title = "Web view"
    
    override val logTag: String get() {
        return title
    }
    
    abstract fun onSeasonTicketPurchaseComplete(transactionNumber: String)
    abstract fun onReservationOnlyBookingComplete()
    abstract fun onPurchaseCancelled(transactionNumber: String)
    abstract fun onDayPassActivated(transactionNumber: String, utn: String)
    abstract fun onTicketsPurchaseComplete()
    abstract fun onPaymentInProgress()
    abstract fun selectPaymentMethod(paymentMethod: String)
    abstract fun completeDorraDex(
        dorraDexForm: String, 
        outboundBookingResponse: String, 
        inboundBookingResponse: String,
        wheelchairTripFlag: Boolean
    )
    
    abstract fun getRetryLimit(): Int

    /** The close button leaves the page; dropping the view then settles any payment. */
    fun closeTapped() = view.navigateBack()
    
    // Handle URL loading
    abstract fun handleUrlLoading(url: String): Boolean
    
    // Handle WebView errors
    abstract fun onWebViewError(errorCode: Int, failingUrl: String)
    
    // Handle URL changes
    abstract fun onUrlChanged(url: String)
    
    // Handle payment polling success/failure
    abstract fun onPollTokenReceived(pollToken: String)
    abstract fun onPaymentError(errorCode: String, errorMessage: String, errorMessageBody: String)
    abstract fun onPaymentHeartbeatRetry()
    
    abstract fun onViewReady()
    
    // Foreground service tracking
    abstract fun trackForegroundServiceClosed(reason: EventSource)
    abstract fun trackForegroundServiceOpened()
}
