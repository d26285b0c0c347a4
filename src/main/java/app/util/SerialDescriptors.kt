package app.util

import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Builds the descriptors of serializers that write a value as one primitive, such as an enum
 * written as its name.
 */
object SerialDescriptors {
    fun primitiveDescriptor(serialName: String, kind: PrimitiveKind): SerialDescriptor =
        PrimitiveSerialDescriptor(serialName, kind)

    fun create(serialName: String, kind: PrimitiveKind): SerialDescriptor =
        primitiveDescriptor(serialName, kind)
}
