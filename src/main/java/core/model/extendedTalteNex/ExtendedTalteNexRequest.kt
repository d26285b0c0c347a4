/*
 * Serializable request giving origin and destination each by CRS and NLC code, a direct-route-only
 * flag, departure and arrival as plain strings, and fareSignature.
 */
package core.model.extendedTalteNex

import kotlinx.serialization.Serializable

@Serializable
data class ExtendedTalteNexRequest (
    val originCrs: String,
    val originNlc: String,
    val destinationCrs: String,
    val destinationNlc: String,
    val isDirectRouteOnly: Boolean,
    val departureDateTime: String,
    val arrivalDateTime: String,
    val fareSignature: String,
        )
