/*
 * Converts TicketCategory to and from a single string: the constant name in lower case on output,
 * upper-cased on input. A value round-trips only while its constant name holds no lower-case
 * letters.
 */
package app.sytero

import app.util.SerialDescriptors
import core.model.sytero.TicketCategory
import descriptors.PrimitiveKinds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Custom KSerializer for [TicketCategory] to ensure we correctly serialize enum values.
 */
object TicketCategorySerializer : KSerializer<TicketCategory> {

    /**
     * A new primitive string descriptor is built on each access under this serial name.
     */
    override val descriptor: SerialDescriptor
        get() = SerialDescriptors.primitiveDescriptor("TicketCategorySerializer", PrimitiveKinds.StringKind)

    /**
     * Upper-cases the text, so "abc" is looked up as ABC; valueOf throws for names with no
     * constant.
     */
    override fun deserialize(decoder: Decoder): TicketCategory {
        val value = decoder.decodeString()
        return TicketCategory.valueOf(value.uppercase())
    }

    /**
     * Writes the constant name in lower case.
     */
    override fun serialize(encoder: Encoder, value: TicketCategory) {
        encoder.encodeString(value.name.lowercase())
    }

}
