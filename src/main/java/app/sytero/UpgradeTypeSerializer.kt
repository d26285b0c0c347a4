/*
 * Converts UpgradeType to and from a single string: the constant name in lower case on output,
 * upper-cased on input. A value round-trips only while its constant name holds no lower-case
 * letters.
 */
package app.sytero

import app.util.SerialDescriptors
import core.model.sytero.UpgradeType
import descriptors.PrimitiveKinds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Custom KSerializer for [UpgradeType] to ensure we correctly serialize enum values.
 */
object UpgradeTypeSerializer : KSerializer<UpgradeType> {

    /**
     * A new primitive string descriptor is built on each access under this serial name.
     */
    override val descriptor: SerialDescriptor
        get() = SerialDescriptors.primitiveDescriptor("UpgradeTypeSerializer", PrimitiveKinds.StringKind)

    /**
     * Upper-cases the text, so "abc" is looked up as ABC; valueOf throws for an unknown name.
     */
    override fun deserialize(decoder: Decoder): UpgradeType {
        val value = decoder.decodeString()
        return UpgradeType.valueOf(value.uppercase())
    }

    /**
     * Writes the constant name in lower case.
     */
    override fun serialize(encoder: Encoder, value: UpgradeType) {
        encoder.encodeString(value.name.lowercase())
    }

}
