/*
 * Drives the price breakdown screen once its view is attached. It starts a background fetch of CMS
 * static data, which decides whether the smart save link is shown and stores that link for later
 * clicks. Without waiting for the fetch, it looks up the selected tickets from the fare selection
 * state, passes them to the helper and pushes the results to the view. Whether the upgrade state
 * reports an outbound journey chooses between the totals-plus-split layout and the plain one. A
 * missing ticket leads to a logged error and an alert that closes the screen.
 */
package ticket.breakdown

import app.analytics2.AnalyticsTracker
import app.booking.logExceptionWithDefaults
import app.booking.ui.Result
import app.booking.ui.WebViewParameters
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.sytero.alternatetrains.FareSelectionState
import app.presenter.AlertAction
import app.presenter.PresenterStateException
import app.session2.AuthSessionGateway as SessionManager
import app.trace.NetworkTraceRepository
import confirmation.UpgradeState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TicketPriceBreakdownPresenter(
    dispatchers: RunnerContext,
    sessionManager: SessionManager,
    analyticsProvider: AnalyticsTracker,
    private val priceBreakdownHelper: PriceBreakdownHelper,
    private val configManager: ConfigManager,
    private val syteRoResultsProvider: FareSelectionState,
    private val cmsStaticDataProvider: CmsStaticDataCache,
    private val cojDetailsProvider: UpgradeState,
    traceRepository: NetworkTraceRepository,
) : PriceBreakdownPresenter(
    dispatchers = dispatchers,
    configManager = configManager,
    sessionManager = sessionManager,
    analyticsProvider = analyticsProvider,
    traceRepository = traceRepository,
) {
    /**
     * Held so that a later view attach can tell whether a fetch is still running.
     */
    private var cmsFetchJob: Job? = null
    /**
     * Set only by a successful CMS fetch; it stays null until then, or when the response has no
     * smart save link.
     */
    private var saveMoreInfoUrl: String? = null

    override fun onViewTaken() {
        super.onViewTaken()
        // Start a new CMS fetch only when none is running
        if (cmsFetchJob?.isActive != true) {
            cmsFetchJob = launch {
                when (val cmsResponse = cmsStaticDataProvider.fetchStaticData()) {
                    is Result.Success -> {
                        saveMoreInfoUrl = cmsResponse.data.smartSave?.saveMoreInfoUrl
                        // The smart save control is shown only when there is a link to open.
                        view.setSmartSaveVisible(saveMoreInfoUrl != null)
                    }

                    is Result.Failure -> logger.warn("Could not fetch CMS static data")
                }
            }
        }
        // Ticket shown as the outbound leg, matched by the ticket label id within the outbound
        // journey.
        val selectedTicket = syteRoResultsProvider.getOutboundJourney()
            ?.tickets
            ?.firstOrNull { it.id == syteRoResultsProvider.getTicketLabel() }
        // Second ticket, matched within the selected journey and passed to the helper as the
        // inbound leg; null gives a single-leg breakdown.
        val selectedOutbound = syteRoResultsProvider.getSelectedJourney()
            ?.tickets
            ?.firstOrNull { it.id == syteRoResultsProvider.getDisclaimer() }
        // Only a missing first ticket is an error; the second ticket may be null.
        if (selectedTicket == null) {
            logger.logExceptionWithDefaults(
                PresenterStateException(
                    screenName = "TicketPriceBreakdownPresenter",
                    missingData = "selected ticket",
                ),
            )
            view.showAlertDialogWithDefaults(
                title = configManager.getGenericErrorMessage(),
                positiveAction = AlertAction("OK", view::closeSelf),
            )
        } else {
            if (cojDetailsProvider.hasOutboundJourney()) {
                // These fares are passed to buildTotals as the fee amounts.
                val outboundPrice = cojDetailsProvider.outboundJourney?.fareInPennies
                val inboundPrice = cojDetailsProvider.inboundJourney?.fareInPennies
                view.showTotals(
                    priceBreakdownHelper.buildTotals(
                        outbound = selectedTicket,
                        inbound = selectedOutbound,
                        outboundFees = outboundPrice,
                        inboundFees = inboundPrice,
                    ),
                )
                view.showSplitBreakdown(priceBreakdownHelper.buildFareBreakdown(selectedTicket, selectedOutbound))
            } else {
                view.showBreakdown(priceBreakdownHelper.buildFareBreakdown(selectedTicket, selectedOutbound))
            }
            // The savings section appears only when buildDiscounts returns a result.
            val promotions = priceBreakdownHelper.buildDiscounts(selectedTicket, selectedOutbound)
            if (promotions != null) {
                view.showPromotions(promotions)
            }
        }
    }

    override fun onBackPressed() = view.closeSelf()

    /**
     * Does nothing until a CMS fetch has produced a link.
     */
    override fun onSaveMoreInfoClicked() {
        saveMoreInfoUrl?.let {
            view.showDialogWithDefaults(
                url = it,
                parameters = WebViewParameters(
                    title = configManager.getSmartSaveInfoTitle(),
                    showModally = true,
                ),
            )
        }
    }
}
