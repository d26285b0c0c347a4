/*
 * Maps ChangeOfJourneyIneligibleReason to and from a lower-cased constant name. Reading
 * upper-cases the input and compares it exactly with each constant name, so input in any letter
 * case finds its constant.
 */
package app.model.codec

import core.model.shared.ChangeOfJourneyIneligibleReason
import descriptors.PrimitiveKinds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.util.SerialDescriptors

object ChangeOfJourneyIneligibleReasonSerializer :
    KSerializer<ChangeOfJourneyIneligibleReason> {
    override val descriptor = SerialDescriptors.primitiveDescriptor(
        "ChangeOfJourneyIneligibleReasonSerializer",
        PrimitiveKinds.StringKind
    )

    override fun serialize(encoder: Encoder, value: ChangeOfJourneyIneligibleReason) {
        encoder.encodeString(value.name.lowercase())
    }

    override fun deserialize(decoder: Decoder): ChangeOfJourneyIneligibleReason {
        val reason = decoder.decodeString().uppercase()
        // A string that names no constant decodes to UNKNOWN instead of throwing.
        return ChangeOfJourneyIneligibleReason.values().firstOrNull { it.name == reason }
            ?: ChangeOfJourneyIneligibleReason.UNKNOWN
    }
}
