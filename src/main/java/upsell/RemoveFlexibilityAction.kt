package upsell

import co.uk.peldemex.screen.evletra.review.FlexiAdvanceUpsellConfirmationView

/** The "remove flexibility" label: hands the tap to the confirmation view's delegate. */
class RemoveFlexibilityAction(private val view: FlexiAdvanceUpsellConfirmationView) : () -> Unit {
    override fun invoke() {
        view.delegate.onDismiss()
    }
}
