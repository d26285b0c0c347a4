/*
 * When invoked, passes the captured journey to onViewJourneyTapped on the card view's click
 * handler.
 */
package app.journey2

import journey2.Journey

internal class JourneyDismissAction(
  private val view: JourneyCardView,
  private val journey: Journey
) : () -> Unit {
  override fun invoke() {
    view.journeyCardClickHandler.onViewJourneyTapped(journey)
  }
}
