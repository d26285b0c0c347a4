/*
 * Serializable maintenance message with an alert colour and optional dismissal minutes, null when
 * omitted.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class MaintenanceWarning(
    val message: String,
    val dismissalDurationInMinutes: Int? = null,
    val alertColour: Int
)
