/*
 * Builds the printed ticket menu. When a view attaches, it hands the view a fixed list of three
 * options, each pairing an icon, a title, a description and a tap action. Each tap action records
 * its own analytics event and then moves the view on to the success state, the train ticket
 * options or the printed eTicket options. Back only shows loading.
 */
package aldadex

import app.analytics2.AnalyticsTracker
import app.booking.ui.PelraRexOptionContent
import pelrarex.PelraRexOptionIconType
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.session2.SessionManagerImpl
import app.pelrarex.PelraRexAnalyticsTracker
import app.pelrarex.PelraRexTracker
import app.trace.NetworkTraceRepository

class PrintedTicketPresenter(
    dispatchers: RunnerContextImpl,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    pelraRexAnalytics: PelraRexAnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : PrintedTicketBasePresenter(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
    ) {

    /**
     * Kept as the PelraRexTracker supertype; the option actions call it.
     */
    private val pelraRexAnalytics: PelraRexTracker = pelraRexAnalytics

    override fun onViewTaken() {
        super.onViewTaken()

        // The titles and descriptions are fixed strings here, not CMS data as on the other ticket
        // screens. The list order is the order the view receives. Each lambda captures this
        // presenter and calls its tracker and view only when the option is tapped, not while the
        // list is being built.
        view.showOptions(listOf(
                PelraRexOptionContent(
                        optionIcon = PelraRexOptionIconType.TICKET_EMAIL_OR_TEXT_MOBILE_DEVICE,
                        optionTitle = "Collection reference",
                        optionContent = "I have an eight character collection reference",
                        onOptionTapped = {
                            pelraRexAnalytics.trackCollectionReferenceSecondEntryTapped()
                            view.showSuccess()
                        }
                ),
                PelraRexOptionContent(
                        optionIcon = PelraRexOptionIconType.BARCODE_SCAN,
                        optionTitle = "Orange train ticket",
                        optionContent = "I have a ticket that was printed at the station or onboard",
                        onOptionTapped = {
                            pelraRexAnalytics.trackPaperTicketTapped()
                            view.showTrainTicketOptions()
                        }
                ),
                PelraRexOptionContent(
                        optionIcon = PelraRexOptionIconType.PRINTED_TICKET_WITHOUT_ASH,
                        optionTitle = "Printed your eTicket/PDF",
                        optionContent = "I printed my eTicket which has a QR code I can scan",
                        onOptionTapped = {
                            pelraRexAnalytics.trackPrintedEticketTapped()
                            view.showPrintedETicketOptions()
                        }
                )
        ))
    }

    override fun onBackClicked() {
        view.showLoading()
    }
}
