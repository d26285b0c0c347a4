/*
 * Passes a selected offer straight to the home presenter's onPerkSelected wherever a function
 * value is expected.
 */
package app.home.ui

import app.offers.OfferBase as DisplaySynorioOfferBase
import core.screen.home.HomePresenterBase

class PerksOfferFunction(private val presenter: HomePresenterBase) : (DisplaySynorioOfferBase) -> Unit {
    override fun invoke(value: DisplaySynorioOfferBase) = presenter.onPerkSelected(value)
}
