/*
 * Declares the journeys screen presenter as an abstract BasePresenter bound to JourneysView. It
 * passes its five dependencies unchanged to the base constructor. Its log tag is fixed to the
 * title string and cannot be overridden. Everything else is abstract, so subclasses must supply
 * section display and selection, navigation to search and legs, error, status and empty states,
 * and the journey, ticket, fare and message views.
 */
package journeys

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.HorizonJourneyChangeMessages
import core.model.JourneyTorneNo
import core.model.shared.LegTravelMode
import journey2.FlexiProduct
import journey2.Journey2

/**
 * Base presenter for the journeys screen.
 *
 * Common dependencies are declared once here and propagated to subclasses
 * via [BasePresenter].
 */
abstract class JourneysPresenterBase(
    dispatchers: RunnerContext,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<JourneysView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {

    /** Human-readable label used by [getLogTag]. */
    val title = "My journeys"

    /**
     * This is a getter, so it returns title on each read, and because it is final every subclass
     * logs as "My journeys".
     */
    final override val logTag: String get() = title

    abstract fun showSection(section: JourneySection)

    abstract fun selectSection(section: JourneySection)

    abstract fun showOfflineMessage()

    abstract fun close()

    abstract fun openSearch(query: String, index: Int, station: String)

    abstract fun openLeg(origin: LegTravelMode, dest: String, widgetId: String)

    /**
     * torneNo may be null, so implementations must handle absent restrictions.
     */
    abstract fun showTorneNo(torneNo: JourneyTorneNo?)

    /**
     * The nullable return lets an implementation report that a journey has no change messages.
     */
    abstract fun getChangeMessages(journey: Journey2): HorizonJourneyChangeMessages?

    abstract fun getSelectedStationName(): String

    abstract fun trackScreenView()

    abstract fun showDisruption(journey: Journey2)

    /**
     * The list is untyped and nullable, so implementations must handle both the null case and the
     * element types themselves.
     */
    abstract fun showJourneys(journeys: java.util.ArrayList<*>?)

    /**
     * A null journey has to be accepted here, as it does in showJourneyDetails.
     */
    abstract fun showJourneyStatus(journey: Journey2?)

    abstract fun onFaresLoaded(ticket: FlexiProduct?)

    abstract fun showEmptyState()

    abstract fun showInfoMessage(journeyNumber: Int, transactionNumber: String)

    abstract fun showJourneyDetails(journey: Journey2?)

    abstract fun showError(errorFlags: Int, message: String)

    abstract fun showJourneyFilters(filters: Map<String, String>)

    /**
     * All three arguments are nullable here, unlike openLeg, where the mode and destination are
     * required.
     */
    abstract fun openLegDetails(mode: LegTravelMode?, origin: String?, destination: String?)

    abstract fun showJourneyType()

    abstract fun showTicketCard(journeyNumber: Int, transactionNumber: String, direction: String?, legIdToScrollTo: String)

    abstract fun refreshJourneys()

    abstract fun showTrackingInfo(journey: Journey2)

    abstract fun showChangeDetails(journey: Journey2)

    abstract fun showMessage(transactionNumber: String)

    abstract fun hideOverlay()

    abstract fun showStatus(code: Int, status: String)

    /**
     * Only the ticket may be absent; the active journey and index are always given.
     */
    abstract fun showBookingPrompt(activeJourney: String, index: Int, activeTicket: String?)

    abstract fun showSyteRo(product: FlexiProduct)

    abstract fun hideJourney(transactionNumber: String, journeyNumber: Int, originStation: String)

}
