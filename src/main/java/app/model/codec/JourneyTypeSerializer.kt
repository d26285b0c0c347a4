package app.model.codec

import core.model.shared.JourneyType
import descriptors.PrimitiveKinds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.util.SerialDescriptors

/**
 * Writes the type name in lower case and reads it back in upper case with underscores removed.
 */
object JourneyTypeSerializer : KSerializer<JourneyType> {
    override val descriptor = SerialDescriptors.primitiveDescriptor(
        "JourneyTypeSerializer",
        PrimitiveKinds.StringKind
    )

    override fun serialize(encoder: Encoder, value: JourneyType) {
        encoder.encodeString(value.name.lowercase())
    }

    /**
     * Underscores are dropped before matching, e.g. "long_distance" is looked up as LONGDISTANCE.
     * valueOf throws IllegalArgumentException for an unknown name; there is no fallback.
     */
    override fun deserialize(decoder: Decoder): JourneyType {
        val type = decoder.decodeString().replace("_", "").uppercase()
        return JourneyType.valueOf(type)
    }
}
