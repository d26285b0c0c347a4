/*
 * Converts DiscountType to and from a single string: the constant name in lower case on output,
 * upper-cased on input. A value round-trips only while its constant name holds no lower-case
 * letters.
 */
package app.sytero

import app.util.SerialDescriptors
import core.model.sytero.DiscountType
import descriptors.PrimitiveKinds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Custom KSerializer for [DiscountType] to ensure we correctly serialize enum values.
 */
object DiscountTypeSerializer : KSerializer<DiscountType> {

    /**
     * A new primitive string descriptor is built on each access under this serial name.
     */
    override val descriptor: SerialDescriptor
        get() = SerialDescriptors.primitiveDescriptor("DiscountTypeSerializer", PrimitiveKinds.StringKind)

    /**
     * Upper-cases the text, so "abc" is looked up as ABC; valueOf throws for names with no
     * constant.
     */
    override fun deserialize(decoder: Decoder): DiscountType {
        val value = decoder.decodeString()
        return DiscountType.valueOf(value.uppercase())
    }

    /**
     * Writes the constant name in lower case.
     */
    override fun serialize(encoder: Encoder, value: DiscountType) {
        encoder.encodeString(value.name.lowercase())
    }

}
