/*
 * Writes EvreFenOption as its lower-cased constant name and reads it with valueOf on the
 * upper-cased string, so reading accepts any letter case.
 */
package app.model.codec

import core.model.shared.EvreFenOption
import descriptors.PrimitiveKinds
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.util.SerialDescriptors

object EvreFenOptionSerializer : KSerializer<EvreFenOption> {
    override fun deserialize(decoder: Decoder): EvreFenOption =
        try {
            val evreFenOption = decoder.decodeString()
            EvreFenOption.valueOf(
                evreFenOption.uppercase()
            )
        } catch (e: IllegalArgumentException) {
            // valueOf throws IllegalArgumentException for a name with no constant, and that case
            // falls back to NONE without any output.
            EvreFenOption.NONE
        } catch (e: Exception) {
            // Any other failure, such as one raised by the decoder itself, is printed to standard
            // output and also falls back to NONE.
            println(e)
            EvreFenOption.NONE
        }

    override val descriptor: SerialDescriptor = SerialDescriptors.primitiveDescriptor(
        "EvreFenOptionSerializer",
        PrimitiveKinds.StringKind
    )

    override fun serialize(encoder: Encoder, value: EvreFenOption) {
        encoder.encodeString(value.name.lowercase())
    }
}
