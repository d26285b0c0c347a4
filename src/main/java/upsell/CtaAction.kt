package upsell

import co.uk.peldemex.screen.evletra.review.FlexiAdvanceUpsellView

/** The upsell's call to action: hands the tap to the view's delegate. */
class CtaAction(private val view: FlexiAdvanceUpsellView) : () -> Unit {
    override fun invoke() {
        view.delegate.onCancel()
    }
}
