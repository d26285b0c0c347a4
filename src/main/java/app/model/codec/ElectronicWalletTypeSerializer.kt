/*
 * Writes ElectronicWalletType as its constant name unchanged and reads it back by comparing
 * lower-cased names, so input in any letter case finds its constant.
 */
package app.model.codec

import core.model.shared.ElectronicWalletType
import descriptors.PrimitiveKinds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.util.SerialDescriptors

object ElectronicWalletTypeSerializer : KSerializer<ElectronicWalletType> {
    override fun deserialize(decoder: Decoder): ElectronicWalletType {
        val wallet = decoder.decodeString()
        // Both the constant name and the input are lower-cased on every comparison. A string
        // matching no constant decodes to Unknown instead of throwing.
        return ElectronicWalletType.values().firstOrNull {
            it.name.lowercase() == wallet.lowercase()
        } ?: ElectronicWalletType.Unknown
    }

    override val descriptor: SerialDescriptor = SerialDescriptors.primitiveDescriptor(
        "ElectronicWalletTypeSerializer",
        PrimitiveKinds.StringKind
    )

    override fun serialize(encoder: Encoder, value: ElectronicWalletType) {
        encoder.encodeString(value.name)
    }
}
