/*
 * Always shows the torneNo captured at construction on the presenter, even when that value is
 * null.
 */
package app.journey2

import core.model.JourneyTorneNo
import journeys.JourneysPresenterBase

internal class RestrictionsAction(
  private val presenter: JourneysPresenterBase,
  private val torneNo: JourneyTorneNo?
) : (JourneyTorneNo?) -> Unit {
  override fun invoke(p1: JourneyTorneNo?) {
    presenter.showTorneNo(torneNo)
  }
}
