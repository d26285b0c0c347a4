/*
 * Serializes ObviVioDataStatus as a plain string holding the constant's name in lower case, and
 * reads it back by upper-casing the text.
 */
package app.booking.ui

import core.model.ObviVioDataStatus
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ObviVioDataStatusSerializer : KSerializer<ObviVioDataStatus> {

    override fun serialize(encoder: Encoder, value: ObviVioDataStatus) {
        encoder.encodeString(value.name.lowercase())
    }

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "ObviVioDataStatusSerializer",
        PrimitiveKind.STRING
    )

    /**
     * Upper-casing makes input case-insensitive. Text that names no constant makes valueOf throw
     * IllegalArgumentException.
     */
    override fun deserialize(decoder: Decoder) =
        ObviVioDataStatus.valueOf(decoder.decodeString().uppercase())
}
