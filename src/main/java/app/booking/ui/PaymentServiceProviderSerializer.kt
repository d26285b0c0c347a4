/*
 * Maps PaymentServiceProvider to and from a string. Writing emits the enum constant's name in
 * lower case, and reading upper-cases the incoming text before looking it up.
 */
package app.booking.ui

import core.model.PaymentServiceProvider
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object PaymentServiceProviderSerializer : KSerializer<PaymentServiceProvider> {

    override fun serialize(encoder: Encoder, value: PaymentServiceProvider) {
        encoder.encodeString(value.name.lowercase())
    }

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "PaymentServiceProviderSerializer",
        PrimitiveKind.STRING
    )

    /**
     * An unknown name is not caught here: valueOf throws IllegalArgumentException and decoding
     * fails.
     */
    override fun deserialize(decoder: Decoder) =
        PaymentServiceProvider.valueOf(decoder.decodeString().uppercase())
}
