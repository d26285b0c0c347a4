/*
 * Maps NotEligibleForCashbackReason to and from a JSON string. Decoding upper-cases the input with
 * Locale.ROOT and compares it with each constant's name, so any casing of a name matches, and a
 * string that matches nothing becomes UNKNOWN rather than failing. Encoding writes the name in
 * lower case, so UNKNOWN becomes "unknown" and decodes back to UNKNOWN. Locale.ROOT keeps
 * locale-specific case rules, such as the Turkish dotted i, out of the match.
 */
package app.zenlerel

import core.model.pelraRex.NotEligibleForCashbackReason
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Suppress("MagicNumber", "MatchingDeclarationName", "PackageNaming")
object NotEligibleForCashbackReasonSerializer : KSerializer<NotEligibleForCashbackReason> {
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("NotEligibleForCashbackReasonSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): NotEligibleForCashbackReason {
        val value = decoder.decodeString()
        return NotEligibleForCashbackReason.values().firstOrNull { it.name == value.uppercase(Locale.ROOT) }
            ?: NotEligibleForCashbackReason.UNKNOWN
    }

    override fun serialize(
        encoder: Encoder,
        value: NotEligibleForCashbackReason,
    ) {
        encoder.encodeString(value.name.lowercase(Locale.ROOT))
    }
}
