/*
 * Converts OfferType to and from a plain string holding the enum constant's name. This lets the
 * value be written with serialize and read back with deserialize unchanged.
 */
package app.offers

import app.util.SerialDescriptors
import core.model.offers.OfferType
import descriptors.PrimitiveKinds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object OfferTypeSerializer : KSerializer<OfferType> {

    override val descriptor: SerialDescriptor
        get() = SerialDescriptors.primitiveDescriptor("SynorioOfferTypeSerializer", PrimitiveKinds.STRING)

    override fun deserialize(decoder: Decoder): OfferType {
        // enumValueOf is case-sensitive and throws IllegalArgumentException when the string
        // matches no constant name, for example "home" when the constant is HOME.
        return enumValueOf(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: OfferType) {
        encoder.encodeString(value.name)
    }
}
