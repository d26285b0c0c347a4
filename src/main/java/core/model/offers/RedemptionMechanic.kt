/*
 * Offer redemption methods, serialized via RedemptionMechanicSerializer; QRCode's mechanicName is
 * spelled "QrCode".
 */
package core.model.offers

import app.offers.RedemptionMechanicSerializer
import kotlinx.serialization.Serializable

@Serializable(with = RedemptionMechanicSerializer::class)
enum class RedemptionMechanic(val mechanicName: String) {
    None("None"),
    AlphanumericCode("AlphanumericCode"),
    QRCode("QrCode")
}
