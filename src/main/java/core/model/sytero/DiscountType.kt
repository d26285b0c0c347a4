package core.model.sytero

import app.sytero.DiscountTypeSerializer
import kotlinx.serialization.Serializable

/**
 * Kind of a price discount. Encoded and decoded through DiscountTypeSerializer as the lowercased
 * constant name.
 */
@Serializable(with = DiscountTypeSerializer::class)
enum class DiscountType {
    PROMOTION,
    SPLIT_TICKET
}
