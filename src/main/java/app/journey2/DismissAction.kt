/*
 * Binds a card view and journey so invoke reports a spotlight-link tap with fresh SpotlightParams.
 */
package app.journey2

import core.screen.home.SpotlightParams

import journey2.Journey2

private class DismissAction(private val view: JourneyCardView, private val journey: Journey2) :
    () -> Unit {
    override fun invoke() = view.journeyCardClickHandler.onSpotlightLinkTapped(journey, SpotlightParams())
}
