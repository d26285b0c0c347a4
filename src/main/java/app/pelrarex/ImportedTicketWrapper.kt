/*
 * Wraps one imported ticket response, either CTR or barcode, together with mutable outbound and
 * inbound signature overrides. getJourneySignatures2 lays the overrides over the response's own
 * signatures, while getJourneySignature2 reads only the response's outbound value and ignores
 * overrides. Callers can set the overrides at any point before the signatures are read.
 */
package app.pelrarex

import app.zenlerel.PelraRexInput
import core.model.sytero.TicketType
import core.model.pelraRex.ImportedBarcodeTicketResponse
import core.model.pelraRex.ImportedCtrTicketResponse
import core.model.pelraRex.JourneySignatures

class ImportedTicketWrapper(
	val ticketResponse: PelraRexInput,
) {

	var outboundOverride: String? = null
	var inboundOverride: String? = null
	var fallbackTicket: PelraRexInput? = null

	fun getJourneySignatures2(): JourneySignatures {
		return when (val response = ticketResponse) {
			is ImportedCtrTicketResponse -> {
				// With neither override set, the CTR's own signatures are returned unchanged, and
				// a missing value throws.
				if (outboundOverride.isNullOrBlank() && inboundOverride.isNullOrBlank()) {
					response.journeySignatures
						?: throw IllegalStateException("CTR missing journey signatures")
				} else {
					val signatures = response.journeySignatures
					// Each direction falls back to the response only when its override is null.
					// Supplying only an inbound override keeps the CTR's outbound signature.
					val outbound = outboundOverride ?: signatures?.outboundSignature
					val inbound = inboundOverride ?: signatures?.inboundSignature
					JourneySignatures(outbound, inbound)
				}
			}
			is ImportedBarcodeTicketResponse -> {
				// Barcode tickets carry a single signature, so inboundOverride is never consulted
				// here.
				val overrideOutbound = outboundOverride ?: response.journeySignature
				JourneySignatures(overrideOutbound)
			}
			else -> {
				throw IllegalStateException("Unexpected imported ticket type")
			}
		}
	}

	fun getJourneySignature2(): String? {
		return when (val response = ticketResponse) {
			is ImportedCtrTicketResponse -> response.journeySignatures?.outboundSignature
			is ImportedBarcodeTicketResponse -> response.journeySignature
			else -> null
		}
	}

	// A blank override falls back to the ticket's own outbound signature
	fun hasSignatureOverride(): Boolean =
		!(outboundOverride?.takeIf { it.isNotBlank() } ?: getJourneySignature2()).isNullOrBlank()

	/**
	 * ticketResponse is a val, which is what lets the smart cast reach ticketType.
	 */
	fun isReturnCtr(): Boolean {
		return ticketResponse is ImportedCtrTicketResponse &&
				ticketResponse.ticketType == TicketType.RETURN
	}

}
