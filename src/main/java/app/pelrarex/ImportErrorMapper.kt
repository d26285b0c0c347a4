/*
 * Turns a cashback-ineligibility reason into an ImportError. The when is an expression with no
 * else branch, so a new enum reason will not compile until it is mapped here.
 */
package app.pelrarex

import core.model.pelraRex.NotEligibleForCashbackReason

object ImportErrorMapper {
	fun toImportError(reason: NotEligibleForCashbackReason?): ImportError {
		return when (reason) {
			// A missing reason is treated the same as an explicit UNKNOWN.
			null,
			NotEligibleForCashbackReason.UNKNOWN -> ImportError.UNKNOWN_ERROR

			NotEligibleForCashbackReason.TICKETNOTELIGIBLE -> ImportError.NOT_LNER
			NotEligibleForCashbackReason.ISCBETICKET -> ImportError.IS_CBE_TICKET
			NotEligibleForCashbackReason.TICKETCANCELLED -> ImportError.TICKET_CANCELLED
			NotEligibleForCashbackReason.OUTOFVALIDITYPERIOD -> ImportError.DATE_INVALID
			NotEligibleForCashbackReason.TICKETALREADYREGISTERED -> ImportError.ALREADY_IMPORTED
		}
	}
}
