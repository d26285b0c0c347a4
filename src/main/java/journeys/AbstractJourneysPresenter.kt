/*
 * Routes each base-presenter callback it overrides to one abstract handler, passing the arguments
 * by position, so a subclass implements only the handlers. Taking the view enters at onViewTaken,
 * moves on to onViewAttached, and reaches the base's own onViewTaken body only through super.
 * Dropping the view stops at onViewDetached. Callbacks that take a nullable journey, product or
 * list drop a null rather than forwarding it, and here the account id and session token getters
 * return null.
 */
package journeys

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.screen.account.SsoSessionHelper
import core.model.HorizonJourneyChangeMessages
import core.model.JourneyTorneNo
import core.model.shared.LegTravelMode
import journey2.FlexiProduct
import journey2.Journey2

/**
 * The journeys screen's events under the names the presenter handles them by; the screen's taps
 * (declared in [JourneysPresenterBase]) are passed on to them.
 */
abstract class AbstractJourneysPresenter(
    dispatchers: RunnerContext,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : JourneysPresenterBase(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository), SsoSessionHelper {

    // takeView and dropView reach the presenter as onViewAttached and onViewDetached.
    open fun onViewAttached() = super.onViewTaken()
    /**
     * Does nothing by default; onViewDropped is final and routes only here, so a subclass's detach
     * work belongs in an override of this method.
     */
    open fun onViewDetached() {}
    /**
     * Final so the attach path can't skip onViewAttached; an override of onViewAttached that never
     * calls super leaves the base's onViewTaken body unrun.
     */
    final override fun onViewTaken() = onViewAttached()
    final override fun onViewDropped() = onViewDetached()

    /**
     * Each handler is called from an override further down, onViewDirectionsTapped from two, so
     * changing a handler's signature means changing its forwarder too.
     */
    abstract fun onViewUpcomingJourneysTapped()
    abstract fun onViewPastJourneysTapped()
    abstract fun onReserveSeatsTapped(journeyNumber: Int, transactionNumber: String)
    abstract fun onFlexiReserveSeatsTapped()
    abstract fun onFlexiETicketTapped(flexiProduct: FlexiProduct)
    abstract fun onJourneyETicketTapped(journey: Journey2)
    abstract fun handleItineraryDeeplink(map: Map<String, String>)
    abstract fun setJourneyType(journeyType: JourneySection)
    abstract fun onViewDirectionsTapped(mode: LegTravelMode?, originCoords: String?, destinationCoords: String?)
    abstract fun onMyBookingsTapped()
    abstract fun onBuyTicketsTapped()
    abstract fun onDelayedLegWarningTapped(journeyNumber: Int, transactionNumber: String, direction: String?, legIdToScrollTo: String)
    abstract fun onViewJourneyTapped(transactionNumber: String, journeyNumber: Int, direction: String?)
    abstract fun getHorizonJourneyChangeMessages(journey: Journey2): HorizonJourneyChangeMessages
    abstract fun getMandatoryReservationsExplanation(): String
    abstract fun onViableJourneyLinkTapped(journeyNumber: Int, transactionNumber: String)
    abstract fun onNonViableJourneyLinkTapped(journeyNumber: Int, transactionNumber: String)
    abstract fun onLoginTapped()
    abstract fun onRegisterTapped()
    abstract fun onForgotPasswordTapped(isModal: Boolean)
    abstract fun onTorneNoTapped(restrictions: JourneyTorneNo?)
    abstract fun onViewBookingTapped(transactionNumber: String)
    abstract fun onRenraTroTapped(journey: Journey2)
    abstract fun onBookingDetailsTapped(journey: Journey2)
    abstract fun onRefreshLiveDataTapped(list: ArrayList<*>)
    abstract fun onActivateDayPassTapped(flexiProduct: FlexiProduct)
    abstract fun onObviVioTapped(journey: Journey2)
    abstract fun onRefreshTapped(journeyType: JourneySection)
    abstract fun onStaleDataRefreshTapped()
    abstract fun onHorizonChangeDismissed(journey: Journey2)
    abstract fun onMarkAsUsedTapped(transactionNumber: String, journeyNumber: Int, originStation: String)
    abstract fun onMarkAsUsedConfirmed(transactionNumber: String, journeyNumber: Int, originStation: String)
    abstract fun onMarkAsUsedCancelled()

    // Section tabs, pull to refresh and the stale-data banner.
    override fun showSection(section: JourneySection) = onRefreshTapped(section)
    override fun selectSection(section: JourneySection) = setJourneyType(section)
    override fun showJourneyType() = onViewUpcomingJourneysTapped()
    override fun trackScreenView() = onViewPastJourneysTapped()
    override fun showOfflineMessage() = onStaleDataRefreshTapped()
    override fun refreshJourneys() = onBuyTicketsTapped()
    override fun close() = onMyBookingsTapped()
    /**
     * Hiding the overlay is handled as cancelling the mark-as-used step; hideJourney below is the
     * confirming side.
     */
    override fun hideOverlay() = onMarkAsUsedCancelled()
    /**
     * The filter map is passed on unchanged as the deeplink parameters.
     */
    override fun showJourneyFilters(filters: Map<String, String>) = handleItineraryDeeplink(filters)
    /**
     * The station-name query is answered with the mandatory reservations explanation text.
     */
    override fun getSelectedStationName() = getMandatoryReservationsExplanation()
    /**
     * The handler's non-null result is returned through the nullable override type.
     */
    override fun getChangeMessages(journey: Journey2): HorizonJourneyChangeMessages? = getHorizonJourneyChangeMessages(journey)

    // The signed-out pages' taps; they show no account id or session text here.
    override fun refreshSession() = onLoginTapped()
    override fun clearSession() = onRegisterTapped()
    /**
     * The loggedIn flag reaches the handler as isModal.
     */
    override fun setLoggedIn(loggedIn: Boolean) = onForgotPasswordTapped(loggedIn)
    /**
     * Both getters stay open, so a subclass can supply a real account id or token.
     */
    override fun getAccountId(): String? = null
    override fun getSessionToken(): String? = null

    // Journey card taps.
    override fun showMessage(transactionNumber: String) = onViewBookingTapped(transactionNumber)
    override fun showChangeDetails(journey: Journey2) = onJourneyETicketTapped(journey)
    /**
     * By position, query becomes the transaction number, index the journey number and station the
     * origin station.
     */
    override fun openSearch(query: String, index: Int, station: String) = onMarkAsUsedTapped(query, index, station)
    /**
     * activeJourney is passed as the transaction number, index as the journey number and
     * activeTicket as the direction, so a null activeTicket arrives as a null direction.
     */
    override fun showBookingPrompt(activeJourney: String, index: Int, activeTicket: String?) = onViewJourneyTapped(activeJourney, index, activeTicket)
    override fun showTicketCard(journeyNumber: Int, transactionNumber: String, direction: String?, legIdToScrollTo: String) =
        onDelayedLegWarningTapped(journeyNumber, transactionNumber, direction, legIdToScrollTo)
    /**
     * errorFlags arrives as journeyNumber and message as transactionNumber.
     */
    override fun showError(errorFlags: Int, message: String) = onReserveSeatsTapped(errorFlags, message)
    override fun showTorneNo(torneNo: JourneyTorneNo?) = onTorneNoTapped(torneNo)
    /**
     * A null list is ignored; a non-null one is passed on as it is.
     */
    override fun showJourneys(journeys: java.util.ArrayList<*>?) { journeys?.let(::onRefreshLiveDataTapped) }
    override fun openLegDetails(mode: LegTravelMode?, origin: String?, destination: String?) = onViewDirectionsTapped(mode, origin, destination)
    /**
     * The non-null mode fills the nullable mode slot, while dest and widgetId go where the origin
     * and destination coordinates go.
     */
    override fun openLeg(origin: LegTravelMode, dest: String, widgetId: String) = onViewDirectionsTapped(origin, dest, widgetId)
    override fun showInfoMessage(journeyNumber: Int, transactionNumber: String) = onViableJourneyLinkTapped(journeyNumber, transactionNumber)
    /**
     * code arrives as journeyNumber and status as transactionNumber.
     */
    override fun showStatus(code: Int, status: String) = onNonViableJourneyLinkTapped(code, status)
    /**
     * A null journey is dropped, so onHorizonChangeDismissed only receives a real journey.
     */
    override fun showJourneyDetails(journey: Journey2?) { journey?.let(::onHorizonChangeDismissed) }
    override fun showDisruption(journey: Journey2) = onRenraTroTapped(journey)
    override fun showTrackingInfo(journey: Journey2) = onBookingDetailsTapped(journey)
    /**
     * Same null rule: onObviVioTapped is only called with a journey.
     */
    override fun showJourneyStatus(journey: Journey2?) { journey?.let(::onObviVioTapped) }

    // Flexi product card taps.
    override fun showSyteRo(product: FlexiProduct) = onFlexiETicketTapped(product)
    /**
     * A null product is dropped before onActivateDayPassTapped.
     */
    override fun onFaresLoaded(ticket: FlexiProduct?) { ticket?.let(::onActivateDayPassTapped) }
    override fun showEmptyState() = onFlexiReserveSeatsTapped()
    override fun hideJourney(transactionNumber: String, journeyNumber: Int, originStation: String) =
        onMarkAsUsedConfirmed(transactionNumber, journeyNumber, originStation)
}
