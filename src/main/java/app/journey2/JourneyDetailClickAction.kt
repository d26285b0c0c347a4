/*
 * When invoked, passes the captured journey to onHideJourneyTapped on the card view's click
 * handler.
 */
package app.journey2

import journey2.Journey

internal class JourneyDetailClickAction(
  private val cardView: JourneyCardView,
  private val journey: Journey
) : () -> Unit {
  override fun invoke() {
    cardView.journeyCardClickHandler.onHideJourneyTapped(journey)
  }
}
