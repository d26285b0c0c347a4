/*
 * Converts PromotionRefDataValidity enum constants to and from strings, uppercasing text before
 * matching constant names and writing names in lowercase.
 */
package app.promotions.serializers

import descriptors.PrimitiveKinds as SerialKinds
import app.util.SerialDescriptors
import core.model.promotions.PromotionRefDataValidity
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object PromotionRefDataValiditySerializer : KSerializer<PromotionRefDataValidity> {
    override val descriptor: SerialDescriptor
        get() = SerialDescriptors.create("PromotionValiditySerializer", SerialKinds.STRING)

    override fun deserialize(decoder: Decoder): PromotionRefDataValidity {
        // Input in any letter case reaches the same constant, since it is uppercased before the
        // name comparison.
        val string = decoder.decodeString().uppercase()
        // Text that matches no constant name leaves find with null, so !! throws
        // NullPointerException.
        return PromotionRefDataValidity.values()
            .find { value -> value.name == string }!!
    }

    override fun serialize(encoder: Encoder, value: PromotionRefDataValidity) {
        // Encoding in lowercase still reads back, because deserialize uppercases before matching.
        encoder.encodeString(value.name.lowercase())
    }
}
