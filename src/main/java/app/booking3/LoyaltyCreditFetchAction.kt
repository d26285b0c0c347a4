/*
 * Reads the journey option tokens from the outbound fare and the optional return fare, then hands
 * them with their labels to the presenter's loyalty credit fetch when invoked.
 */
package app.booking3

import core.model.sytero.JourneyFareResponse

class LoyaltyCreditFetchAction(
        private val presenter: ReservationMakingPresenter<out LoyaltyCreditView>,
        private val fareResponse: JourneyFareResponse,
        private val outboundLabel: String,
        private val returnFareResponse: JourneyFareResponse?,
        private val returnLabel: String) {
    operator fun invoke() {
        val fareToken = fareResponse.journeyOptionToken
        // Null when there is no return fare.
        val returnFareToken = returnFareResponse?.journeyOptionToken

        presenter.fetchLoyaltyCreditReward(fareToken, outboundLabel, returnFareToken, returnLabel)
    }
}
