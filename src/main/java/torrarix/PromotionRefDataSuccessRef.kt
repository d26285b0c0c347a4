/*
 * Handles a promotion reference-data response. A valid promotion is classified by its login and
 * PIN flags and tracked in analytics. It is then either stored for a later login or PIN step or
 * authorised at once. Each other validity value shows an invalid-promotion message with its own
 * config title.
 */
package torrarix

import app.analytics2.AnalyticsEvent
import app.promotions.applying.ValidationType
import core.model.promotions.GetPromotionRefDataResponse

internal class PromotionRefDataSuccessRef(val receiver: TorraRixPresenter) : Function1<GetPromotionRefDataResponse, Unit> {
    override fun invoke(response: GetPromotionRefDataResponse) {
        // Branches follow the declaration order of PromotionRefDataValidity, starting at 1
        val validityIndex = response.validity.ordinal + 1
        // For example, the first declared validity has ordinal 0, which gives index 1 and the
        // promotion-handling branch. An index above 4 matches no branch, and nothing happens.
        when (validityIndex) {
            1 -> {
                // In this branch the promotion must be present, because a null here throws
                // NullPointerException.
                val promotion = response.promotion!!
                val validationType = if (promotion.isLoginRequired && promotion.isPinRequired) {
                    ValidationType.UserAndPinValidation
                } else if (promotion.isLoginRequired && !promotion.isPinRequired) {
                    ValidationType.UserValidation
                } else if (!promotion.isLoginRequired && promotion.isPinRequired) {
                    ValidationType.PinValidation
                } else {
                    // When neither flag is set there is no validation type, and the analytics
                    // event records this as None.
                    null
                }
                receiver.applyingPromotionProvider.setValidationType(validationType)
                receiver.analyticsProvider.trackEvent(
                    AnalyticsEvent.PromoInitiated,
                    mapOf(
                        Pair("promo_id", promotion.code),
                        Pair("access_control_type", validationType?.name ?: "None")
                    )
                )
                if (promotion.isLoginRequired) {
                    // A login-required promotion for a signed-out user is stored, then the view
                    // navigates and the method returns before any PIN check. A signed-in user
                    // falls through to the PIN check.
                    if (!receiver.sessionProvider.isLoggedIn()) {
                        receiver.applyingPromotionProvider.storePromotion(promotion)
                        receiver.view.navigateToResults()
                        return
                    }
                }
                if (promotion.isPinRequired) {
                    receiver.applyingPromotionProvider.storePromotion(promotion)
                    receiver.view.showError()
                } else {
                    receiver.authorisePromotionRequest(promotion.code)
                }
            }
            2 -> {
                receiver.showInvalidPromotion(receiver.configManager.promotionExpiredTitle())
            }
            3 -> {
                receiver.showInvalidPromotion(receiver.configManager.promotionNotYetAvailableTitle())
            }
            4 -> {
                receiver.showInvalidPromotion(receiver.configManager.promotionNotFoundTitle())
            }
        }
    }
}
