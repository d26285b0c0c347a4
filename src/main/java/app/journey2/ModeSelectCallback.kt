/*
 * Opens leg details on the presenter, reordering the arguments so the travel mode goes first, then
 * the first and second strings.
 */
package app.journey2

import core.model.shared.LegTravelMode
import journeys.JourneysPresenterBase

internal class ModeSelectCallback(private val presenter: JourneysPresenterBase) : (String?, String?, LegTravelMode?) -> Unit {
  override fun invoke(p1: String?, p2: String?, p3: LegTravelMode?) {
    presenter.openLegDetails(p3, p1, p2)
  }
}
