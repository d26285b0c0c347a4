/*
 * Converts JourneyStatus to and from a single string: the constant name in lower case on output,
 * upper-cased on input. A value round-trips only while its constant name holds no lower-case
 * letters.
 */
package app.sytero

import app.util.SerialDescriptors
import core.model.sytero.JourneyStatus
import descriptors.PrimitiveKinds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Custom KSerializer for [JourneyStatus] to ensure we correctly serialize enum values.
 */
object JourneyStatusSerializer : KSerializer<JourneyStatus> {

    /**
     * A new primitive string descriptor is built on each access under this serial name.
     */
    override val descriptor: SerialDescriptor
        get() = SerialDescriptors.primitiveDescriptor("JourneyStatusSerializer", PrimitiveKinds.StringKind)

    /**
     * Upper-cases the text, so "abc" is looked up as ABC; valueOf throws for names with no
     * constant.
     */
    override fun deserialize(decoder: Decoder): JourneyStatus {
        val value = decoder.decodeString()
        return JourneyStatus.valueOf(value.uppercase())
    }

    /**
     * Writes the constant name in lower case.
     */
    override fun serialize(encoder: Encoder, value: JourneyStatus) {
        encoder.encodeString(value.name.lowercase())
    }

}
