package app.home.ui

import core.model.offers.DisplaySynorioOfferBase
import core.screen.home.HomePresenterBase

class PerksOfferFunction(private val presenter: HomePresenterBase) : (DisplaySynorioOfferBase) -> Unit {
    /**
     * Passes the tapped offer to the presenter unchanged.
     */
    override fun invoke(value: DisplaySynorioOfferBase) = presenter.perksOfferTapped(value)
}
