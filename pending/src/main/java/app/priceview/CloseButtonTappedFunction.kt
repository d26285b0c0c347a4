package app.priceview

import kotlin.jvm.internal.FunctionReference
import ticket.breakdown.PriceBreakdownPresenter

/**
 * Bound reference to PriceBreakdownPresenter.closeButtonTapped(), usable wherever a () -> Unit is
 * expected.
 */
class CloseButtonTappedFunction(presenter: PriceBreakdownPresenter) :
    Function0<Unit>, FunctionReference(
        0,
        presenter,
        PriceBreakdownPresenter::class.java,
        "closeButtonTapped",
        "closeButtonTapped()V",
        0
    ) {
    override fun invoke() {
        (receiver as PriceBreakdownPresenter).closeButtonTapped()
    }
}
