/*
 * When the view attaches, checks that every stored barcode ticket is marked ineligible for
 * cashback. If so, it sends the collected reasons to analytics, maps the tickets for display and
 * shows the CMS error title. Otherwise, including when there are no barcode tickets, it logs an
 * exception, shows an alert that leads to the next screen, and still shows the error title. Each
 * button records its own analytics event before closing or moving on.
 */
package app.aldadex

import app.analytics2.AnalyticsTracker
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.session2.SessionManagerImpl
import app.pelrarex.PelraRexAnalyticsTracker
import app.pelrarex.PelraRexState2
import app.trace.NetworkTraceRepository
import core.model.pelraRex.NotEligibleForCashbackReason

class PelraRexManyIneligiblePresenter(dispatchers: RunnerContextImpl, analyticsProvider: AnalyticsTracker, sessionManager: SessionManagerImpl, configManager: ConfigManager,
                                          val pelraRexProvider: PelraRexState2, val cmsStaticDataProvider: CmsStaticDataCache, val pelraRexAnalytics: PelraRexAnalyticsTracker,
                                          private val pelraRexTicketHelper: TicketResponseMapperImpl, traceRepository: NetworkTraceRepository
) : BasePelraRexManyIneligiblePresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
    override fun onViewTaken() {
        super.onViewTaken()
        val barcodeTickets = pelraRexProvider.getBarcodeTickets()

        // A null isEligibleForCashback does not count as false, so such a ticket sends the screen
        // down the error path. An empty non-null list passes all and shows an empty ticket list.
        if (barcodeTickets != null && (barcodeTickets.all { it.isEligibleForCashback == false })) {
            val reasons = ArrayList<NotEligibleForCashbackReason>()

            // Tickets without a reason are skipped, so the reasons list can be shorter than the
            // ticket list.
            barcodeTickets.forEach {
                val reason = it.notEligibleForCashbackReason

                if (reason != null) {
                    reasons.add(reason)
                }
            }

            pelraRexAnalytics.trackMultiBarcodeAllIneligible(reasons)

            val ineligibleTickets = barcodeTickets.map {
                pelraRexTicketHelper.mapBarcodeTicket(it)
            }

            // The mapped list is copied into an ArrayList because the view takes ArrayList<Any?>.
            view.showIneligibleTickets(ArrayList(ineligibleTickets))

            view.showError(cmsStaticDataProvider.getStaticData().pelraRexErrorMessages.errorTitle)
        } else {
            val ex = Exception("Found a ticket eligible for cash back in a screen where all ticketsshould be ineligible")
            logger.logException(ex)

            // The alert's callback opens the next screen rather than closing this one.
            showErrorAlert("should_all_be_ineligible") {
                view.openNextScreen()
            }

            // The error title is shown in both branches.
            view.showError(cmsStaticDataProvider.getStaticData().pelraRexErrorMessages.errorTitle)
        }
    }

    override fun onCloseClicked() {
        pelraRexAnalytics.trackErrorPageBackButtonTapped()
        view.closeScreen()
    }

    override fun onGetStartedClicked() {
        pelraRexAnalytics.trackErrorPageBackToAccountTapped()
        view.openNextScreen()
    }

    /**
     * Closes the screen just as onCloseClicked does, but records the try-again event instead.
     */
    override fun onLaterClicked() {
        pelraRexAnalytics.trackErrorPageTryAgainTapped()
        view.closeScreen()
    }
}
