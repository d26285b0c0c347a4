/*
 * Serializable reply pairing a custom-serialized validity with promotion reference data that
 * defaults to null.
 */
package core.model.promotions

import app.promotions.serializers.PromotionRefDataValiditySerializer
import kotlinx.serialization.Serializable

@Serializable
data class GetPromotionRefDataResponse(
    @Serializable(with = PromotionRefDataValiditySerializer::class) val validity: PromotionRefDataValidity,
    val promotion: PromotionRefData? = null
)
