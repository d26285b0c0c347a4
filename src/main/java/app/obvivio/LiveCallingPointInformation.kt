/*
 * Live status at one calling point; only the station name and both flags are non-null.
 */
package app.obvivio

data class LiveCallingPointInformation(
    val stationName: String,
    val isDelayed: Boolean,
    val isCancelled: Boolean,
    val estimatedDepartureDateTime: String?,
    val estimatedArrivalDateTime: String?,
    val scheduledDepartureDateTime: String?,
    val scheduledArrivalDateTime: String?
)
