/*
 * Decides which imported tickets still need importing, and in which direction, by reading imported
 * items from the state holder and configuration flags. Both public methods share buildImportItems.
 * Only ifTicketsToImport checks the enabled flag and passes the items to the list navigator before
 * running its callback. A null item list from the repository always ends as an empty result, which
 * both methods treat as no tickets.
 */
package app.aldadex

import app.config.ConfigManager
import app.pelrarex.ListNavigator
import app.pelrarex.PelraRexState2
import app.pelrarex.TicketResponseAndDirection
import core.model.pelraRex.ImportedBarcodeTicketResponse
import core.model.pelraRex.ImportedCtrTicketResponse

class PelraRexEligibilityChecker(private val importedTicketRepository: PelraRexState2,
                                      private val pelraRexSubmitter: ListNavigator,
                                      private val configManager: ConfigManager) : PelraRexEligibilityGate {

    /**
     * Unlike ifTicketsToImport, this ignores isPelraRexEnabled and hands nothing to the
     * submitter.
     */
    override fun hasTicketsToImport(): Boolean = buildImportItems().isNotEmpty()

    override fun ifTicketsToImport(onHasTickets: () -> Unit, onNoTickets: () -> Unit) {
        // With import disabled, no items are built, and control falls through to onNoTickets.
        if (configManager.isPelraRexEnabled()) {
            val items = buildImportItems()
            if (items.isNotEmpty()) {
                // Items are stored before onHasTickets runs, so whatever the callback opens can
                // already read them.
                pelraRexSubmitter.setItems(items)
                onHasTickets()
                // The return stops onNoTickets from also running after onHasTickets.
                return
            }
        }
        onNoTickets()
    }

    /**
     * Builds the list of (ticket, outward/return) items to import. Unless all legs are
     * imported, a direction is only included when the ticket has no journey signature for it.
     */
    private fun buildImportItems(): ArrayList<TicketResponseAndDirection> {
        val importedTickets = this.importedTicketRepository.getImportedItems()
        val items = ArrayList<TicketResponseAndDirection>()

        // A null list skips both branches and returns an empty list.
        if (importedTickets != null) {
            // With all legs imported, every ticket gets an outward item and returns also an inbound one.
            if (this.configManager.isImportAllLegsEnabled()) {
                importedTickets.forEach {
                    items.add(TicketResponseAndDirection(it, true))
                    if (it.isReturnCtr()) {
                        items.add(TicketResponseAndDirection(it, false))
                    }
                }
            } else {
                importedTickets.forEach {
                    // Example: a barcode ticket with journeySignature "" or null yields an outward
                    // item, while one with "abc" does not. A ticket response of any other type
                    // never yields an outward item.
                    val hasOutbound = when (val ticketResponse = it.ticketResponse) {
                        is ImportedBarcodeTicketResponse -> ticketResponse.journeySignature.isNullOrBlank()
                        is ImportedCtrTicketResponse -> ticketResponse.journeySignatures?.outboundSignature.isNullOrBlank()
                        else -> false
                    }

                    if (hasOutbound) {
                        items.add(TicketResponseAndDirection(it, true))
                    }

                    // Only CTR return tickets are checked for an inbound leg here, so barcode
                    // returns never get an inbound item in this mode.
                    if (it.ticketResponse is ImportedCtrTicketResponse && it.isReturnCtr()) {
                        val hasInbound = when (val ticketResponse = it.ticketResponse) {
                            is ImportedCtrTicketResponse -> ticketResponse.journeySignatures?.inboundSignature.isNullOrBlank()
                            else -> true
                        }

                        // Example: a CTR return with outbound signature "abc" and a null inbound
                        // signature produces just one item, with direction false.
                        if (hasInbound) {
                            items.add(TicketResponseAndDirection(it, false))
                        }
                    }
                }
            }
        }

        return items
    }
}
