/*
 * Writes a RedemptionMechanic as its mechanicName string and reads it back by finding the constant
 * with that name. The constant's Kotlin name is not used for this match.
 */
package app.offers

import app.util.SerialDescriptors
import core.model.offers.RedemptionMechanic
import descriptors.PrimitiveKinds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer to parse [RedemptionMechanic] objects.
 */
object RedemptionMechanicSerializer : KSerializer<RedemptionMechanic> {

    override val descriptor: SerialDescriptor
        get() = SerialDescriptors.primitiveDescriptor("RedemptionMechanicSerializer", PrimitiveKinds.STRING)

    override fun deserialize(decoder: Decoder): RedemptionMechanic {
        val mechanicName = decoder.decodeString()
        // The search runs in declaration order, so the first match wins. A string matching no
        // mechanicName makes firstOrNull return null, and !! then throws NullPointerException.
        return RedemptionMechanic.values().firstOrNull { it.mechanicName == mechanicName }!!
    }

    override fun serialize(encoder: Encoder, value: RedemptionMechanic) {
        encoder.encodeString(value.mechanicName)
    }
}
