/*
 * Converts PromotionAuthorisationResult enum constants to and from plain strings for
 * kotlinx.serialization. Decoding uppercases the text and matches it against constant names, while
 * encoding writes the name in lowercase, so each constant survives a round trip.
 */
package app.promotions.serializers

import descriptors.PrimitiveKinds as SerialKinds
import app.util.SerialDescriptors
import core.model.promotions.PromotionAuthorisationResult
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object PromotionAuthorisationResultSerializer : KSerializer<PromotionAuthorisationResult> {
    override val descriptor: SerialDescriptor
        get() = SerialDescriptors.create("PromotionAuthorisationResult", SerialKinds.STRING)

    override fun deserialize(decoder: Decoder): PromotionAuthorisationResult {
        // Uppercasing first makes matching case-insensitive: "Foo", "foo" and "FOO" all reach the
        // same constant.
        val string = decoder.decodeString().uppercase()
        // Text that matches no constant leaves find with null, so !! throws NullPointerException.
        return PromotionAuthorisationResult.values()
            .find { value -> value.name == string }!!
    }

    override fun serialize(encoder: Encoder, value: PromotionAuthorisationResult) {
        // The lowercase output can be read back because deserialize uppercases before matching.
        encoder.encodeString(value.name.lowercase())
    }
}
