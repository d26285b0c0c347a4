/*
 * Outcomes of promotion authorisation, encoded through a custom serializer instead of the default
 * enum-name encoding.
 */
package core.model.promotions

import app.promotions.serializers.PromotionAuthorisationResultSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PromotionAuthorisationResultSerializer::class)
enum class PromotionAuthorisationResult {
    SUCCESS,
    PIN_INVALID,
    EMAIL_INVALID,
    EMAIL_DOMAIN_INVALID,
    REJECTED,
}
