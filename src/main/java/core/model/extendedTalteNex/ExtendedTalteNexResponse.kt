/*
 * Serializable wrapper for a journeys list; it has no default, so decoding requires that field.
 */
package core.model.extendedTalteNex

import kotlinx.serialization.Serializable

@Serializable
data class ExtendedTalteNexResponse(
    val journeys: List<ExtendedTalteNex>
)
