/*
 * Kinds of journey, encoded through a custom serializer rather than plain enum names.
 */
package core.model.shared

import app.model.codec.JourneyTypeSerializer
import kotlinx.serialization.Serializable

@Serializable(with = JourneyTypeSerializer::class)
enum class JourneyType {
    SINGLE,
    RETURN,
    OPENRETURN
}
