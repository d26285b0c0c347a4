/*
 * Function object that passes only the FlexiProduct's viewBookingTransactionNumber to the
 * presenter's showMessage.
 */
package app.journey2

import journey2.FlexiProduct
import journeys.JourneysPresenterBase

class FlexiProductPriceLambda(
    private val viewModel: JourneysPresenterBase
) : (FlexiProduct) -> Unit {
    override fun invoke(product: FlexiProduct) = viewModel.showMessage(product.viewBookingTransactionNumber)
}
