/*
 * Serializable record of a notification time, a viability flag and an optional previous departure
 * time, which may be omitted when decoding because it defaults to null.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class TimeTableNotification(
    val notificationDateTime: String,
    val isViable: Boolean,
    val previousDepartureDateTime: String? = null,
)
