/*
 * Function object that hands each FlexiProduct it receives to the presenter's onFaresLoaded.
 */
package app.journey2

import journey2.FlexiProduct
import journeys.JourneysPresenterBase

class FlexiProductActionLambda(
    private val viewModel: JourneysPresenterBase
) : (FlexiProduct) -> Unit {
    override fun invoke(product: FlexiProduct) = viewModel.onFaresLoaded(product)
}
