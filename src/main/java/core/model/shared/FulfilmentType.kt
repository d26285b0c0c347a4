/*
 * Lists the ways an order can be fulfilled; serialization of each value goes through
 * FulfilmentTypeSerializer instead of the default enum serializer.
 */
package core.model.shared

import app.model.codec.FulfilmentTypeSerializer
import kotlinx.serialization.Serializable

@Serializable(with = FulfilmentTypeSerializer::class)
enum class FulfilmentType {
    None,
    CcstNormal,
    CcstSpecialDelivery,
    CcstInternational,
    TicketOnDeparture,
    SelfPrint,
    Smart,
    CcstTod,
    CcstDirect,
    PaperRoll,
    Email,
    Mticket,
    Eticket,
    Smartcard,
    Unknown
}
