/*
 * Asks the presenter for a booking prompt using the transaction number, journey number and
 * direction of the journey given at construction.
 */
package app.journey2

import core.model.shared.Leg
import journey2.Journey
import journeys.JourneysPresenterBase

internal class LegCallback(
  private val journey: Journey,
  private val presenter: JourneysPresenterBase
) : (Journey, Leg) -> Unit {
  override fun invoke(p1: Journey, p2: Leg) {
    presenter.showBookingPrompt(
      journey.transactionNumber,
      journey.journeyNumber,
      journey.journeyDirection
    )
  }
}
