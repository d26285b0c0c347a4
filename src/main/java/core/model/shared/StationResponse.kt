/*
 * Serializable station record: the display name defaults to empty and both codes may be null.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class StationResponse(val displayName: String = "", val crs: String? = null,val nlc:String? = null)
