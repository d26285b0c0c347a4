/*
 * Converts imported ticket responses, either plain barcode ones or ones wrapped with overrides,
 * into one journey review model.
 */
package app.aldadex

import app.pelrarex.ImportedTicketWrapper
import core.model.pelraRex.ImportedBarcodeTicketResponse
import journey2.PelraRexReviewJourneyDetails as PelraRexReview

interface TicketResponseMapper {
  fun mapBarcodeTicket(barcodeTicketData: ImportedBarcodeTicketResponse): PelraRexReview
  fun mapTicketWithOverrides(ticketResponseWithOverrides: ImportedTicketWrapper): PelraRexReview
}
