/*
 * Callback that marks the promo card as tapped and then refetches the loyalty promotional content.
 */
package core.screen.home

class SetFlagAndRefresh(private val presenter: HomePresenter) : () -> Unit {
    override fun invoke() {
        presenter.promoCardTapped = true
        presenter.fetchLoyaltyPromotionalScreensContent()
    }
}
