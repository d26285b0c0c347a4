package evletra

import confirmation.EvleTraDetails

/**
 * What a retail journey (search to confirmation) keeps while it runs: the chosen journeys, the
 * payment state, the price summary and the charity picked for a donation.
 */
class EvleTraCache(private val evleTraDetails: EvleTraDetails) {

    /** Forgets the retail journey's selections, so the next one starts empty. */
    fun clear() {
        evleTraDetails.clearSelections()
        evleTraDetails.clearPaymentState()
        evleTraDetails.clearPricingSummary()
        evleTraDetails.clearCharityName()
    }
}
