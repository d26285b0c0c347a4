/*
 * Enum of promotion validity states, serialized with its own custom serializer instead of the
 * generated enum one.
 */
package core.model.promotions

import kotlinx.serialization.Serializable
import app.promotions.serializers.PromotionRefDataValiditySerializer

@Serializable(with = PromotionRefDataValiditySerializer::class)
enum class PromotionRefDataValidity {
    VALID,
    EXPIRED,
    NOT_YET_AVAILABLE,
    NOT_FOUND
}
