/*
 * Converts PaymentType to its lower-cased constant name when serializing, and back through an
 * upper-cased lookup when deserializing.
 */
package app.booking.ui

import core.model.PaymentType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object PaymentTypeSerializer : KSerializer<PaymentType> {

    override fun serialize(encoder: Encoder, value: PaymentType) {
        encoder.encodeString(value.name.lowercase())
    }

    /**
     * A primitive string descriptor makes formats such as JSON write a bare string.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "PaymentTypeSerializer",
        PrimitiveKind.STRING
    )

    /**
     * Input case does not matter. Unmatched text throws from valueOf.
     */
    override fun deserialize(decoder: Decoder) =
        PaymentType.valueOf(decoder.decodeString().uppercase())
}
