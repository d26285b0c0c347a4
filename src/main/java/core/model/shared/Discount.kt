/*
 * Serializable discount line whose type uses a custom serializer; an absent pennies value decodes
 * as null.
 */
package core.model.shared

import core.model.sytero.DiscountType
import app.sytero.DiscountTypeSerializer
import kotlinx.serialization.Serializable

@Serializable
data class Discount(
    val name: String,
    val valueInPennies: Int? = null,
    @Serializable(DiscountTypeSerializer::class)
    val discountType: DiscountType
)
