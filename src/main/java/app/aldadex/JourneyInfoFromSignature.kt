/*
 * Display fields decoded from a journey signature; any field may be null.
 */
package app.aldadex

data class JourneyInfoFromSignature(
  val departureStation: String?,
  val arrivalStation: String?,
  val validity: String?,
  val departureTime: String?,
  val arrivalTime: String?,
  val journeySignature: String?
)
