/*
 * When invoked, passes the leg's origin coordinates, destination coordinates and travel mode, in
 * that order, to the stored action.
 */
package app.journey2

import app.journey5.JourneyLegActionCardData
import core.model.shared.LegTravelMode

internal class ModeSelectAction(
  private val action: (String?, String?, LegTravelMode) -> Unit,
  private val journeyLeg: JourneyLegActionCardData
) : () -> Unit {
  override fun invoke() {
    action.invoke(journeyLeg.originStationCoords, journeyLeg.destinationStationCoords, journeyLeg.modeOfTransport)
  }
}
