/*
 * Writes LegTravelMode as its constant name unchanged and reads it back by upper-casing the input
 * before an exact comparison with each constant name.
 */
package app.model.codec

import core.model.shared.LegTravelMode
import descriptors.PrimitiveKinds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.util.SerialDescriptors

object JourneyLegTravelModeSerializer : KSerializer<LegTravelMode> {
    override fun deserialize(decoder: Decoder): LegTravelMode {
        val legTravelMode = decoder.decodeString()
        return LegTravelMode.values().firstOrNull {
            // The input is upper-cased inside the lambda, once for each constant tried. A string
            // matching no name decodes to UNKNOWN.
            it.name == legTravelMode.uppercase()
        } ?: LegTravelMode.UNKNOWN
    }

    override val descriptor: SerialDescriptor = SerialDescriptors.primitiveDescriptor(
        "JourneyLegTravelModeSerializer",
        PrimitiveKinds.StringKind
    )

    override fun serialize(encoder: Encoder, value: LegTravelMode) {
        encoder.encodeString(value.name)
    }
}
