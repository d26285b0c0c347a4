/*
 * Writes FulfilmentType as its exact constant name and reads it back with a case-sensitive match,
 * so a value round-trips only in its original spelling.
 */
package app.model.codec

import core.model.shared.FulfilmentType
import descriptors.PrimitiveKinds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.util.SerialDescriptors

object FulfilmentTypeSerializer : KSerializer<FulfilmentType> {
    override fun deserialize(decoder: Decoder): FulfilmentType {
        val type = decoder.decodeString()
        // Only an exact name match succeeds. Any other string, including one that differs only in
        // letter case, decodes to Unknown.
        return FulfilmentType.values().firstOrNull {
            it.name == type
        } ?: FulfilmentType.Unknown
    }

    override val descriptor: SerialDescriptor = SerialDescriptors.primitiveDescriptor(
        "FulfilmentTypeSerializer",
        PrimitiveKinds.StringKind
    )

    override fun serialize(encoder: Encoder, value: FulfilmentType) {
        encoder.encodeString(value.name)
    }
}
