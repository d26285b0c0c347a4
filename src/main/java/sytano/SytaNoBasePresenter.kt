/*
 * Abstract base presenter for the ticket screen. It passes its services up to BasePresenter, fixes
 * the log tag, and declares the display and update operations that subclasses must implement.
 * Because logTag is final, every subclass logs under the same fixed title.
 */
package sytano

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.sytero.JourneyDirection

abstract class SytaNoBasePresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
) : BasePresenter<SytaNoView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository,
) {
    /**
     * Used only as the log tag, not as screen text.
     */
    private val title: String = "Your tickets"

    /**
     * The getter returns title on each read, and final stops any subclass from overriding it.
     */
    final override val logTag: String get() = title

    abstract fun showTicketNumber(ticketNumber: String)

    abstract fun showMessage(message: String)

    abstract fun showError(message: String)

    /**
     * Only url is required; accessCode and fulfilmentType may be null.
     */
    abstract fun showTicketDetails(
        url: String,
        accessCode: String?,
        fulfilmentType: String?
    )

    abstract fun showEmpty()

    /**
     * The direction may be null, and utns must be a mutable ArrayList rather than a read-only
     * List.
     */
    abstract fun showJourneyTickets(
        direction: JourneyDirection?,
        transactionNumber: String,
        utns: ArrayList<String>
    )

    /**
     * The failure retry in UpdateSytaNoLambda calls this with forceDownload set to false.
     */
    abstract fun updateSytaNo(
        transactionNumber: String,
        ticketNumbers: List<String>,
        direction: JourneyDirection?,
        forceDownload: Boolean
    )
}
