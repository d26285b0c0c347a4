/*
 * Converts AccountType to and from one string. Decoding lowercases the input, passes it through
 * capitalizeFirst and compares it with the enum constant names. Encoding applies the same
 * lowercase-then-capitalizeFirst step to the constant's name.
 */
package app.booking.ui

import app.booking.capitalizeFirst
import app.util.SerialDescriptors
import core.model.AccountType
import descriptors.PrimitiveKinds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object AccountTypeSerializer : KSerializer<AccountType> {

    override val descriptor: SerialDescriptor = SerialDescriptors.primitiveDescriptor(
            serialName = "AccountTypeSerializer",
            kind = PrimitiveKinds.StringKind
    )

    override fun deserialize(decoder: Decoder): AccountType {
        val queryValue = decoder.decodeString()
        val validCapitalizedValue = queryValue.lowercase().capitalizeFirst()

        // The name must match exactly, so any string that normalizes to no constant decodes to
        // AccountType.Unknown instead of throwing.
        return AccountType.values().find { it.name == validCapitalizedValue } ?: AccountType.Unknown
    }

    override fun serialize(encoder: Encoder, value: AccountType) {
        val lowercased = value.name.lowercase()
        encoder.encodeString(lowercased.capitalizeFirst())
    }
}
