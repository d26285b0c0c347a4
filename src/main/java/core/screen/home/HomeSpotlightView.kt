/*
 * Declares the display operations of a home spotlight screen: offers, single offers, hiding,
 * showing, empty state.
 */
package core.screen.home

import app.offers.DisplayOffer
import app.presenter.MvpView

interface HomeSpotlightView : MvpView {
    fun showSpotlightItems(offers: List<DisplayOffer>)
    fun showSpotlightItem(offer: DisplayOffer, index: Int)
    fun hideSpotlight()
    fun showSpotlight()
    fun showEmptyState()
}
