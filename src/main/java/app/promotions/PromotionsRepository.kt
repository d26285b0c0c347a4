/*
 * Contract for authorising a promotion code with an optional PIN and for fetching a code's
 * reference data, each returning a Result.
 */
package app.promotions

import app.booking.ui.Result
import core.model.promotions.AuthorisePromotionResponse
import core.model.promotions.GetPromotionRefDataResponse

interface PromotionsRepository {
    suspend fun authorisePromotion(code: String, pin: String?): Result<AuthorisePromotionResponse>

    suspend fun fetchPromoRefData(promoCode: String): Result<GetPromotionRefDataResponse>
}
