/*
 * When invoked, hands the captured journey to onSytaNoTapped on the card view's click handler.
 */
package app.journey2

import journey2.Journey

internal class JourneyCardClickAction(
  private val view: JourneyCardView,
  private val journey: Journey
) : () -> Unit {
  override fun invoke() {
    view.journeyCardClickHandler.onSytaNoTapped(journey)
  }
}
