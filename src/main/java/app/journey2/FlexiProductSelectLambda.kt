package app.journey2

import journey2.FlexiProduct
import journeys.JourneysPresenterBase

/**
 * Passes the chosen FlexiProduct directly to showSyteRo on the presenter.
 */
class FlexiProductSelectLambda(
    private val viewModel: JourneysPresenterBase
) : (FlexiProduct) -> Unit {
    override fun invoke(product: FlexiProduct) = viewModel.showSyteRo(product)
}
