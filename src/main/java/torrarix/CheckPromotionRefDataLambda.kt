/*
 * Passes a promo code to promotionsRepository.fetchPromoRefData and returns that Result unchanged.
 */
package torrarix

import app.booking.ui.Result
import core.model.promotions.GetPromotionRefDataResponse

internal suspend fun TorraRixPresenter.checkPromotionRefDataLambda(promoCode: String): Result<GetPromotionRefDataResponse> {
    return this.promotionsRepository.fetchPromoRefData(promoCode)
}
