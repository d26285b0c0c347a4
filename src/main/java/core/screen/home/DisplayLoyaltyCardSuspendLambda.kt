/*
 * Shows the home loyalty promo card in one of two forms. When the loyalty card is enabled and a
 * positive joining balance exists, it shows the spend-your-credit card. Otherwise it shows the
 * earn-credit card, whose tap opens the search form. Both forms record a view-promotion analytics
 * event first and share one card type in presenter.shownPromoCards.
 */
package core.screen.home

import app.analytics2.AnalyticsEvent
import core.model.LoyaltyPromoCards
import core.model.loyalty.LoyaltyCreditResponse

internal class DisplayLoyaltyCardSuspendLambda(
    private val presenter: HomePresenter,
    private val cards: LoyaltyPromoCards,
) {

    suspend fun displayLoyaltyCard() {
        val cardType: LoyaltyCardType = LoyaltyCardType.LoyaltyPromoCard
        // The loyalty credit is only fetched when the loyalty card is enabled
        if (presenter.configManager.isLoyaltyCardEnabled()) {
            val loyaltyCredit: LoyaltyCreditResponse? = presenter.loyaltyCreditProvider.getCredit()
            // A null credit response or a missing balance counts as 0. A balance of 500 pennies
            // picks the spend card, while 0 falls through to the earn card below.
            if ((loyaltyCredit?.joiningBalanceInPennies ?: 0) > 0) {
                // The card is shown and tracked only when add reports the type as newly recorded,
                // so a repeat call shows nothing.
                if (presenter.shownPromoCards.add(cardType)) {
                    val spendPromotion: Map<String, String> = mapOf(Pair("promotion_id", "spend_loyalty_joining_voucher"), Pair("creative_slot", "home"))
                    presenter.analyticsProvider.track(AnalyticsEvent.ViewPromotion, spendPromotion)
                    val view: HomeOffersView = presenter.view
                    val offersView: HomeOffersView = view
                    offersView.showLoyaltyPromoCard(cards.spendYourCreditLoyaltyCard, TrackPromotionSelection(presenter, spendPromotion))
                }
                // Returning here means the earn card is never offered while a positive joining
                // balance exists, even if the spend card was already shown.
                return Unit
            }
        }
        if (presenter.shownPromoCards.add(cardType)) {
            val earnPromotion: Map<String, String> = mapOf(Pair("promotion_id", "earn_loyalty_credit_direct_booking"), Pair("creative_slot", "home"))
            presenter.analyticsProvider.track(AnalyticsEvent.ViewPromotion, earnPromotion)
            val view: HomeOffersView = presenter.view
            val offersView: HomeOffersView = view
            // The tap handler tracks SelectPromotion with the same promotion map before opening
            // the search form.
            offersView.showLoyaltyPromoCard(cards.earnCreditLoyaltyCard, object : Function0<Unit> {
                override operator fun invoke() {
                    presenter.analyticsProvider.track(AnalyticsEvent.SelectPromotion, earnPromotion)
                    presenter.view.openSearchForm()
                    return Unit
                }
            })
        }
        return Unit
    }
}
