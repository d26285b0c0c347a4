/*
 * Captures a journey and spotlight parameters at construction, and on every call forwards both to
 * the card view's onFirstClassUpgradeTapped handler.
 */
package app.journey2

import core.screen.home.SpotlightParams
import journey2.Journey2

class JourneyCardActionLambda(
    private val fragment: JourneyCardView,
    private val journey: Journey2,
    private val product: SpotlightParams
) : () -> Unit {
    override fun invoke() {
        fragment.journeyCardClickHandler.onFirstClassUpgradeTapped(journey, product)
    }
}
