package app.priceview

import ticket.breakdown.PriceBreakdownPresenter

/**
 * Bound reference to PriceBreakdownPresenter.onBackPressed() (the close button leaves the screen),
 * usable wherever a () -> Unit is expected.
 */
class CloseButtonTappedFunction(private val presenter: PriceBreakdownPresenter) : () -> Unit {
    override fun invoke() {
        presenter.onBackPressed()
    }
}
