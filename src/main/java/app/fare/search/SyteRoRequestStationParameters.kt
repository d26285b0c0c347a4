/*
 * Names a station by CRS and NLC code; both are nullable, so either may be absent.
 */
package app.fare.search

data class SyteRoRequestStationParameters(
    val crsCode: String?,
    val nlcCode: String?
)
