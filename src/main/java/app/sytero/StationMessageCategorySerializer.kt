/*
 * Converts StationMessageCategory to and from a single string: the lower-cased constant name on
 * output, upper-cased on input. A value round-trips only while its constant name holds no
 * lower-case letters.
 */
package app.sytero

import app.util.SerialDescriptors
import core.model.sytero.StationMessageCategory
import descriptors.PrimitiveKinds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Custom KSerializer for [StationMessageCategory] to ensure we correctly serialize enum values.
 */
object StationMessageCategorySerializer : KSerializer<StationMessageCategory> {

    /**
     * A new primitive string descriptor is built on each access under this serial name.
     */
    override val descriptor: SerialDescriptor
        get() = SerialDescriptors.primitiveDescriptor("StationMessageCategorySerializer", PrimitiveKinds.StringKind)

    /**
     * Input is upper-cased first, so "abc" and "Abc" both resolve to ABC; valueOf throws an
     * exception for an unknown name.
     */
    override fun deserialize(decoder: Decoder): StationMessageCategory {
        val value = decoder.decodeString()
        return StationMessageCategory.valueOf(value.uppercase())
    }

    /**
     * Writes the constant name in lower case.
     */
    override fun serialize(encoder: Encoder, value: StationMessageCategory) {
        encoder.encodeString(value.name.lowercase())
    }

}
