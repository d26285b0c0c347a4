/*
 * Serializes Direction as its name in lowercase and restores it by uppercasing the string and
 * calling valueOf.
 */
package app.booking.ui

import app.util.SerialDescriptors
import core.model.Direction
import descriptors.PrimitiveKinds
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DirectionSerializer : KSerializer<Direction> {

    /**
     * The getter builds a new descriptor on each access.
     */
    override val descriptor: SerialDescriptor
        get() = SerialDescriptors.primitiveDescriptor(
            serialName = "DirectionSerializer",
            kind = PrimitiveKinds.StringKind
        )

    override fun serialize(encoder: Encoder, value: Direction) {
        encoder.encodeString(value.name.lowercase(Locale.ROOT))
    }

    /**
     * An unknown string throws from valueOf; Locale.ROOT keeps the uppercase mapping independent
     * of the device locale.
     */
    override fun deserialize(decoder: Decoder): Direction = Direction.valueOf(decoder.decodeString().uppercase(Locale.ROOT))
}
