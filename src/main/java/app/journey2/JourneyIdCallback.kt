/*
 * Sends the given journey's journey number and transaction number, in that order, to the
 * presenter's showError.
 */
package app.journey2

import journey2.Journey
import journeys.JourneysPresenterBase

internal class JourneyIdCallback(
  private val presenter: JourneysPresenterBase
) : (Journey) -> Unit {
  override fun invoke(p1: Journey) {
    presenter.showError(p1.journeyNumber, p1.transactionNumber)
  }
}
