/*
 * Serializable seat attributes: facing, table and window stay null when absent, while both
 * wheelchair flags default to false.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class Attributes(
    val facing: String? = null,
    val tableSeat: Boolean? = null,
    val windowSeat: Boolean? = null,
    val wheelchairSpace: Boolean = false,
    val wheelchairCompanionSeat: Boolean = false
)
