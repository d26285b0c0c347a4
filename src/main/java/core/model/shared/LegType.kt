/*
 * Marks a leg as travel or transfer, encoded through a custom serializer.
 */
package core.model.shared

import app.model.codec.LegTypeSerializer
import kotlinx.serialization.Serializable

@Serializable(with = LegTypeSerializer::class)
enum class LegType {
    TRIP,
    TRANSFER
}
