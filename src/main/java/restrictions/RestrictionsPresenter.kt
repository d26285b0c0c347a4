/*
 * Drives the restrictions screen from the two responses TorneNoProvider holds. onViewTaken picks
 * the starting tab. The tab callbacks store the chosen direction in the provider and redraw, and
 * show renders one response or closes the screen when it is null. The last rendered response is
 * kept so that the details link opens its page.
 */
package restrictions

import app.analytics2.AnalyticsTracker
import app.booking.ui.ExpandableSection
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.restrictions.TorneNoProvider
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.TorneNoResponse
import core.model.sytero.JourneyDirection

/**
 * Shows the restrictions that [TorneNoProvider] fetched before the screen opened: the direction it
 * was asked for first, with tabs to switch when there is a return ticket.
 */
class RestrictionsPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
    private val torneNoProvider: TorneNoProvider,
) : BasePresenter<RestrictionsView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override val logTag: String = "Ticket restrictions"

    /**
     * The response now on screen; it is null until show gets a non-null response, and the details
     * link reads it.
     */
    private var shown: TorneNoResponse? = null

    override fun onViewTaken() {
        super.onViewTaken()
        // No inbound response means there is no return leg, so the tab strip is hidden.
        if (torneNoProvider.getInboundRestrictions() == null) {
            view.hideOutboundReturnTabs()
        }
        // The return tab opens only when inbound was asked for and exists; otherwise outbound is
        // shown. For example, INBOUND with null inbound data falls back to outbound.
        if (torneNoProvider.getDirection() == JourneyDirection.INBOUND && torneNoProvider.getInboundRestrictions() != null) {
            view.selectReturnTab()
            show(torneNoProvider.getInboundRestrictions())
        } else {
            view.selectOutboundTab()
            show(torneNoProvider.getOutboundRestrictions())
        }
    }

    /** Outbound tab. */
    fun onPrimaryActionClicked() {
        torneNoProvider.setDirection(JourneyDirection.OUTBOUND)
        show(torneNoProvider.getOutboundRestrictions())
    }

    /** Return tab. */
    fun onSecondaryActionClicked() {
        torneNoProvider.setDirection(JourneyDirection.INBOUND)
        show(torneNoProvider.getInboundRestrictions())
    }

    fun cancelButtonTapped() {
        // Clears the stored direction before closing, so the tab chosen here does not stay in the
        // provider.
        torneNoProvider.clearDirection()
        view.dismiss()
    }

    fun viewRestrictionDetailsLinkTapped() {
        shown?.restrictionNREPageLink?.let { view.openInBrowser(it) }
    }

    private fun show(response: TorneNoResponse?) {
        // A null response, for example a null outbound response on opening, closes the screen
        // instead of drawing an empty one.
        if (response == null) {
            view.dismiss()
            return
        }
        shown = response
        view.showTicketDetails(response)
        // Each section becomes an ExpandableSection of its title and content, collected into the
        // ArrayList the view takes.
        view.setRestrictionRows(ArrayList(response.sections.map { ExpandableSection(it.title, it.content) }))
        if (response.restrictionNREPageLink != null) view.showRestrictionsLink() else view.hideRestrictionsLink()
        val origin = response.originStationName
        // Member stations are shown only when both the name and its member list are non-null; if
        // either is missing, the group info is hidden.
        if (origin != null && response.originStationMemberStations != null) {
            view.showOriginMemberStations(origin, response)
        } else {
            view.hideOriginGroupInfo()
        }
        val destination = response.destinationStationName
        if (destination != null && response.destinationStationMemberStations != null) {
            view.showDestinationMemberStations(destination, response)
        } else {
            view.hideDestinationGroupInfo()
        }
    }
}
