/*
 * Serializes TrainName as its display name. Deserializes by upper-casing the string and looking up
 * the constant by name, falling back to UNRECOGNISED when that fails.
 */
package app.booking.ui

import app.booking.Logger
import core.model.TrainName
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object TrainNameSerializer: KSerializer<TrainName> {
    override fun serialize(encoder: Encoder, value: TrainName) {
        encoder.encodeString(value.displayName)
    }

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("TrainNameSerializer", PrimitiveKind.STRING)

    /**
     * Any exception, including one from decodeString itself, is logged and replaced with
     * UNRECOGNISED instead of propagating to the caller.
     */
    override fun deserialize(decoder: Decoder): TrainName {
        return try {
            TrainName.valueOf(decoder.decodeString().uppercase())
        } catch (e: Exception) {
            Logger("TrainInformationResponse").logException(e)
            TrainName.UNRECOGNISED
        }
    }
}
