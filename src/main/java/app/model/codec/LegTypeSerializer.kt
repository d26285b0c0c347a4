/*
 * Encodes LegType as one string, and its primitive descriptor is named LegTypeSerializer.
 */
package app.model.codec

import core.model.shared.LegType
import descriptors.PrimitiveKinds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.util.SerialDescriptors

/**
 * Writes the type name in lower case and reads it back in upper case.
 */
object LegTypeSerializer : KSerializer<LegType> {
    override val descriptor = SerialDescriptors.primitiveDescriptor(
        "LegTypeSerializer",
        PrimitiveKinds.StringKind
    )

    override fun serialize(encoder: Encoder, value: LegType) {
        encoder.encodeString(value.name.lowercase())
    }

    /**
     * valueOf throws IllegalArgumentException for a string that names no constant, and nothing
     * here catches it, so decoding fails for such input.
     */
    override fun deserialize(decoder: Decoder): LegType =
        LegType.valueOf(
            decoder.decodeString().uppercase()
        )
}
