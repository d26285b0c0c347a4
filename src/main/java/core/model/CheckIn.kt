/*
 * Serializable check-in reply whose two message fields default to null when missing.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class CheckIn(
    val message: String? = null,
    val notificationMessage: String? = null,
)
