package app.loyalty2

import app.presenter.MvpView

/**
 * View for the loyalty promo takeover. The presenter fills it from CMS data and closes it.
 */
interface LoyaltyPromoView : MvpView {

    /**
     * Show details of a promo
     */
    fun showPromoDetails(promoPageDetails: LoyaltyPromoPageDetails)

    /**
     * Dismiss the loyalty promo view
     */
    fun dismiss()
}
