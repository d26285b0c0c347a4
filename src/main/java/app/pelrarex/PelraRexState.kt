/*
 * Shared data of the ticket-import journey: imported barcode and CTR ticket lists, the entered
 * CTR, the current error, pricing summary, ticket count and loyalty details. Most getters are
 * nullable, so callers must handle the unset case.
 */
package app.pelrarex

import app.zenlerel.PelraRexInput
import core.model.shared.PricingSummary
import core.model.pelraRex.ImportedBarcodeTicketResponse
import core.model.pelraRex.ImportedCtrTicketResponse

interface PelraRexState {
    fun setBarcodeTickets(importedBarcodeTickets: List<ImportedBarcodeTicketResponse>)
    fun setCtrTickets(importedCtrTicketResponses: List<ImportedCtrTicketResponse>)
    fun getBarcodeTickets(): List<ImportedBarcodeTicketResponse>?
    fun getCtrTickets(): List<ImportedCtrTicketResponse>?
    fun setCtr(ctr: String)
    fun getCtr(): String?
    fun getErrorType(): PelraRexErrorType?
    fun getImportedItems(): List<ImportedTicketWrapper>?
    fun clearSelection()
    /**
     * Takes an ImportError, while getErrorType returns a PelraRexErrorType.
     */
    fun setError(it: ImportError)
    fun clearErrors()
    fun reset()
    fun getPricingSummary(): PricingSummary?
    fun setPricingSummary(pricingSummary: PricingSummary?)
    fun getTicketCount(): Int?
    fun setTicketCount(ticketCount: Int?)
    fun getLoyaltyDetails(): PelraRexInput?
}
