/*
 * When invoked, passes the captured non-null torneNo to onTorneNoTapped on the card click handler.
 */
package app.journey2

import core.model.JourneyTorneNo

internal class RestrictionsClickAction(
  private val view: JourneyCardView,
  private val torneNo: JourneyTorneNo
) : () -> Unit {
  override fun invoke() {
    view.journeyCardClickHandler.onTorneNoTapped(torneNo)
  }
}
