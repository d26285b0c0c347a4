/*
 * Wraps the "charities" array of a serialized response; each element decodes through Charity's own
 * serializer.
 */
package core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CharitiesDataResponse(
    @SerialName("charities")
    val charities: List<Charity>
)
