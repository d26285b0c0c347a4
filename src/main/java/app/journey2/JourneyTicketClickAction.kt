/*
 * When invoked, reports the captured journey to onEarlierTrainTapped on the card handler, always
 * passing false.
 */
package app.journey2

import journey2.Journey

internal class JourneyTicketClickAction(
  private val view: JourneyCardView,
  private val journey: Journey
) : () -> Unit {
  override fun invoke() {
    view.journeyCardClickHandler.onEarlierTrainTapped(journey, false)
  }
}
