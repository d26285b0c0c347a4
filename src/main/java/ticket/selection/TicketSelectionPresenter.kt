/*
 * Defines the abstract presenter for the ticket selection screen and binds
 * ReservationMakingPresenter to TicketSelectionView. It holds no state of its own. Subclasses
 * implement loading, class switching, ticket, option and upgrade selection, and the continue and
 * back handling through the abstract methods.
 */
package ticket.selection

import app.analytics2.AnalyticsTracker
import app.booking.ReservationHelper
import app.booking3.ReservationMakingPresenter
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.sytero.alternatetrains.FareSelectionState
import loyalty.LoyaltyCreditProvider
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import journeyinfo2.ExpansionState
import confirmation.EvleTraDetailsProviderImpl
import confirmation.UpgradeStateImpl
import core.model.sytero.TicketClass

/**
 * All twelve constructor arguments are forwarded in the same order to ReservationMakingPresenter,
 * so adding a dependency means changing both lists together.
 */
abstract class TicketSelectionPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    cmsStaticDataProvider: CmsStaticDataCache,
    syteRoResultsProvider: FareSelectionState,
    loyaltyCreditProvider: LoyaltyCreditProvider,
    sessionProvider: app.synorio.SessionManagerImpl,
    traceRepository: NetworkTraceRepository,
    cojDetailsProvider: UpgradeStateImpl,
    evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    reservationHelper: ReservationHelper
) :
    ReservationMakingPresenter<TicketSelectionView>(
        dispatchers,
        configManager,
        sessionManager,
        analyticsProvider,
        cmsStaticDataProvider,
        syteRoResultsProvider,
        loyaltyCreditProvider,
        sessionProvider,
        traceRepository,
        cojDetailsProvider,
        evleTraDetailsProvider,
        reservationHelper
    ) {

    override val logTag = "Select tickets"


    abstract fun onBackPressed()

    abstract fun refreshSelection()

    abstract fun loadTickets()

    /**
     * srcText is nullable, so implementations must cope with a missing source text.
     */
    abstract fun showUpgradeOption(ticketTypeKey: String, srcText: String?)

    abstract fun countTicketsRemaining(selectedClass: TicketClass): Int

    /**
     * The return type is nullable, so callers must handle a position that maps to no ticket class.
     */
    abstract fun classForPosition(i: Int): TicketClass?

    abstract fun onTicketSelected(response: String, ticketClass: ExpansionState?)

    abstract fun onTicketClassChanged(ticketClass: TicketClass)

    abstract fun onContinueClicked()

    abstract fun onUpgradeSelected(upgrade: String, followUpPack: String?)

    abstract fun onOptionSelected(ticketType: String, ticketClass: String?)

    abstract fun onTicketInfoClicked(outboundTicketId: String, inboundTicketId: String?)
}
