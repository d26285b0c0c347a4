/*
 * Holds one trip leg's calling points and whether the itinerary shows them expanded or collapsed.
 */
package app.itinerary

import journey2.CallingPointInformation

data class JourneyLegCallingPointInformationState(
  val legId: String,
  var callingPointsToggleState: JourneyLegCallingPointsToggleState = JourneyLegCallingPointsToggleState.COLLAPSED,
  val callingPoints: List<CallingPointInformation>?
)
