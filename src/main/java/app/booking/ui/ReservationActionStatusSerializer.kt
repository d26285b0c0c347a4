/*
 * Reads and writes ReservationActionStatus as a string. The constant's name goes out in lower case
 * and comes back upper-cased for valueOf.
 */
package app.booking.ui

import core.model.ReservationActionStatus
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ReservationActionStatusSerializer : KSerializer<ReservationActionStatus> {

    override fun serialize(encoder: Encoder, value: ReservationActionStatus) {
        encoder.encodeString(value.name.lowercase())
    }

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "ReservationActionStatusSerializer",
        PrimitiveKind.STRING
    )

    /**
     * Mixed-case input is accepted. Text that names no constant throws IllegalArgumentException,
     * which is not caught here.
     */
    override fun deserialize(decoder: Decoder) =
        ReservationActionStatus.valueOf(decoder.decodeString().uppercase())

}
