/*
 * Captures a journey and the isRefund flag, and on every call passes both unchanged to
 * onLaterTrainTapped.
 */
package app.journey2

import journey2.Journey2

class JourneyCardRefundLambda(
    private val fragment: JourneyCardView,
    private val journey: Journey2,
    private val isRefund: Boolean
) : () -> Unit {
    override fun invoke() {
        fragment.journeyCardClickHandler.onLaterTrainTapped(journey, isRefund)
    }
}
