/*
 * Converts StopType to and from a single string, writing the lower-cased constant name. Reading
 * upper-cases the text and, unlike the other enum serializers here, never fails on an unknown
 * name.
 */
package app.sytero

import app.util.SerialDescriptors
import core.model.sytero.StopType
import descriptors.PrimitiveKinds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Custom KSerializer for [StopType] to ensure we correctly serialize enum values.
 * Unknown values fall back to [StopType.NORMAL].
 */
object StopTypeSerializer : KSerializer<StopType> {

    /**
     * A new primitive string descriptor is built on each access under this serial name.
     */
    override val descriptor: SerialDescriptor
        get() = SerialDescriptors.primitiveDescriptor("StopTypeSerializer", PrimitiveKinds.StringKind)

    /**
     * Scans the constants for a name equal to the upper-cased input, so "abc" is compared as
     * "ABC"; with no match, or on empty input, it returns NORMAL instead of throwing.
     */
    override fun deserialize(decoder: Decoder): StopType {
        val value = decoder.decodeString()
        return StopType.values().firstOrNull { it.name == value.uppercase() } ?: StopType.NORMAL
    }

    /**
     * Writes the constant name in lower case.
     */
    override fun serialize(encoder: Encoder, value: StopType) {
        encoder.encodeString(value.name.lowercase())
    }

}
