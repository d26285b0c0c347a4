/*
 * Rendering calls that AccountPresenter makes for the account screen. They show or hide sections,
 * pass CMS text, images and a count, raise dialogs and bind promo cards to callbacks. The
 * presenter chooses which calls to make on each render.
 */
package core.screen.account

import app.presenter.MvpView
import core.model.PromoCard

interface PromoCardsView: MvpView {
    fun showPromoDates(title: String, value: String)
    /**
     * AccountPresenter passes its tracking opt-in, refresh-enabled and account-settings-enabled
     * flags in this order.
     */
    fun setPromoFlags(hasPromos: Boolean, isEmpty: Boolean, hasError: Boolean)
    fun showPromoCode(message: String?)
    fun showPromoList(promos: ArrayList<*>, isCached: Boolean)
    fun showPromoDetails()
    fun showPromoTitle(title: String?)
    fun setPromoCount(count: Int)

    fun showPromoConfirm()

    fun hidePromoConfirm()

    fun hidePromos()

    fun showNoPromos()

    fun showPromoError(message: String?)

    fun showPromoSuccess()

    fun onPromoApplied()

    fun showPromoWarning()

    fun onPromoRemoved()

    fun hidePromoWarning()

    fun showPromoEmpty()

    fun clearPromos()

    fun hidePromoRetry()

    fun showPromoMessage(message: String)
    fun showPromoLink(url: String)

    fun showPromoDialog(title: String, value: String)
    fun onPromoClicked(promoCard: PromoCard, action: (() -> Unit)?)
    fun onPromoDetailsClicked(promo: PromoCard, callback: (() -> Unit)?)
    fun refreshPromos()
    fun showPromoSpinner()
    fun hidePromoSpinner()
    fun showPromoRetry()

    /**
     * content defaults to null; only the loyalty-program member path passes page text.
     */
    fun showPromoContent(content: LoyaltyAccountPageContent? = null)
    fun showPromoLoading()

    fun onPromoDismissed()

    fun onPromoScrolled()

    fun onPromoRefreshed()
}
