/*
 * Encodes a CoachClass as its lowercase constant name and decodes by uppercasing the string and
 * calling valueOf.
 */
package app.booking.ui

import app.util.SerialDescriptors
import core.model.CoachClass
import descriptors.PrimitiveKinds
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object CoachClassSerializer : KSerializer<CoachClass> {

    override val descriptor: SerialDescriptor
        get() = SerialDescriptors.primitiveDescriptor(
            serialName = "CoachClassSerializer",
            kind = PrimitiveKinds.StringKind
        )

    override fun serialize(encoder: Encoder, value: CoachClass) {
        // Locale.ROOT keeps the case mapping the same on every device locale, so names round-trip.
        encoder.encodeString(value.name.lowercase(Locale.ROOT))
    }
    /**
     * There is no fallback: a string that matches no constant makes valueOf throw
     * IllegalArgumentException.
     */
    override fun deserialize(decoder: Decoder): CoachClass =
            CoachClass.valueOf(decoder.decodeString().uppercase(Locale.ROOT))

}
